// Stand-in for the AppLovin SDK's obfuscated class com.applovin.impl.w0_2: a type it passes between its own calls.
package com.applovin.impl;

public class w0_2 {}
