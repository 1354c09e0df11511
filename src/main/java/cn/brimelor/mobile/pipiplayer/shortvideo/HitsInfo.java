/*
 * Wraps a list of HitsBean inside a nested HitsBeanX, giving a two-level hits.hits shape that
 * IShortVideoModelImpl fills in by hand from a flat array.
 */
package cn.brimelor.mobile.pipiplayer.shortvideo;

import java.util.List;

public class HitsInfo {

    private HitsBeanX hits;

    public HitsBeanX getHits() {
        return hits;
    }

    public void setHits(HitsBeanX hits) {
        this.hits = hits;
    }

    public static class HitsBeanX {
        private List<HitsBean> hits;

        public List<HitsBean> getHitsList() {
            return hits;
        }

        public void setHitsList(List<HitsBean> hits) {
            this.hits = hits;
        }
    }
}
