/*
 * Orders ReaderServerInfo objects by ascending priority, by subtracting the second priority from
 * the first.
 */
package com.renletro.reader;

import java.util.Comparator;

final class ReaderServerInfoComparator
    implements Comparator {

    ReaderServerInfoComparator()
    {
        
    }

    public final int compare(Object first, Object second)
    {
        // Both arguments are cast, so any other type throws ClassCastException.
        ReaderServerInfo firstInfo = (ReaderServerInfo)first;
        ReaderServerInfo secondInfo = (ReaderServerInfo)second;
        return firstInfo.getPriority() - secondInfo.getPriority();
    }
}
