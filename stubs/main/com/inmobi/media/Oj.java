// Stand-in for the InMobi SDK's obfuscated class com.inmobi.media.Oj: a type it passes between its own calls.
package com.inmobi.media;

public class Oj {}
