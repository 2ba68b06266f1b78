/*
 * Declares two native methods that each take a core count and return an int.
 */
package com.pelralor.jni;

public class TestJNI
{
    public native int setBigCore(int numCores);
    public native int cancelBigCore(int numCores);
}
