package cn.brimelor.mobile.pipiplayer.local.vlc.interfaces;

/**
 * sortBy takes an int key whose meaning each implementer defines.
 */
public interface ISortable {

    /**
     * Sort a list
     * @param sortBy
     */
    void sortBy(int sortBy);
}
