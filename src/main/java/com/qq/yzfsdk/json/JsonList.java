package com.qq.yzfsdk.json;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Json list
 * 
 * <pre>
 *  <code> 
 *  {
 *      "list":[oObj,oObj]
 *  }
 *  </code>
 * </pre>
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface JsonList {
    /**
     * The class name of the list elements
     */
    String value();
}
