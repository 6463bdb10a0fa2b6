package com.dravilia;

public final class BuildConfig {}
