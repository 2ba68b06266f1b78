package com.qq.yzfsdk.json;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Json boolean
 * 
 * <pre>
 *  <code>
 *  {
 *      "boolean": true
 *  }
 *  </code>
 * </pre>
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface JsonBoolean {
    /**
     * The default boolean
     */
    boolean def();
}
