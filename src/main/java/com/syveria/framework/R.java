package com.syveria.framework;

final public class R {
    private R() {}
}
