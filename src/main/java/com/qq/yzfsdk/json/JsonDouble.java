package com.qq.yzfsdk.json;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Json double
 * 
 * <pre>
 *  <code> 
 *  {
 *      "double":1.234
 *  }
 *  </code>
 * </pre>
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface JsonDouble {
    /**
     * The default double
     */
    double def();
}
