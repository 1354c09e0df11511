package com.dianping.monitor.impl;

/**
 * A page-view record that rides along with a {@link CatModel}; reports made through pv carry none.
 */
class PvCat {
}
