// Stand-in for the AppLovin SDK's obfuscated class com.applovin.impl.h1_2: a type it passes between its own calls.
package com.applovin.impl;

public class h1_2 {}
