package com.dianping.imagemanager.image.loader;

interface SessionFactory<Session> {
    Session createSession();
}
