/*
 * Stand-in for the Dianping archive's decodable model: reads its members from an archive.
 */
package com.dianping.archive;

public interface Decoding {
    void decode(Unarchiver unarchiver) throws ArchiveException;
}
