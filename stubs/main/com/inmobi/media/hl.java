// Stand-in for the InMobi SDK's obfuscated class com.inmobi.media.hl: a type it passes between its own calls.
package com.inmobi.media;

public class hl {}
