/*
 * Singleton ObjectPool of Mge with the default sizes. An Mge handed to reuseMge is cleared through
 * Mge.reset when kept, and AnalyzerClient.logMge is where logged Mges come back.
 */
package com.drarevel.android.analyse;

public class MgePool {

    public static final MgePool instance = new MgePool();

    private MgePool(){
    }

    protected ObjectPool<Mge> mMgeObjectPool = new ObjectPool<>(new ObjectFactory<Mge>() {
        @Override
        public Mge createObject() {
            return new Mge();
        }

        @Override
        public Mge resetObject(Mge obj) {
            return obj.reset();
        }

        @Override
        public void onDestroy(Mge obj) {

        }
    });

    public Mge obtainMge() {
        return mMgeObjectPool.borrowObject();
    }

    public void reuseMge(Mge mge) {
        mMgeObjectPool.repayObject(mge);
    }

}
