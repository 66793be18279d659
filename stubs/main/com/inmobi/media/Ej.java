// Stand-in for the InMobi SDK's obfuscated class com.inmobi.media.Ej: a type it passes between its own calls.
package com.inmobi.media;

public class Ej {}
