package com.elsavex.plugin.flow;

public final class R {
}
