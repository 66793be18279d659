// Stand-in for the InMobi SDK's obfuscated class com.inmobi.media.i1_2: a type it passes between its own calls.
package com.inmobi.media;

public class i1_2 {}
