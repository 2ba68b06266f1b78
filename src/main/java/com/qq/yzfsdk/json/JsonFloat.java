package com.qq.yzfsdk.json;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Json float
 * 
 * <pre>
 *  <code> 
 *  {
 *      "float":1.456
 *  }
 *  </code>
 * </pre>
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface JsonFloat {
    /**
     * The default float
     */
    float def();
}
