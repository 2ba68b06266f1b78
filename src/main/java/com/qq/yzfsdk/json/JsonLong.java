package com.qq.yzfsdk.json;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Json Long
 * 
 * <pre>
 *  <code>
 *  {
 *      "long":123465
 *  }
 *  </code>
 * </pre>
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface JsonLong {
    /**
     * The default long
     */
    long def();
}
