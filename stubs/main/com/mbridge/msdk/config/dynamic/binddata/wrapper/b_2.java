// Stand-in for the Mintegral SDK's obfuscated class com.mbridge.msdk.config.dynamic.binddata.wrapper.b_2: a type it passes between its own calls.
package com.mbridge.msdk.config.dynamic.binddata.wrapper;

public class b_2 {}
