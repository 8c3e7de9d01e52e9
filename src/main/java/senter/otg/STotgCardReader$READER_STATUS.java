package senter.otg;

/**
 * Read status
 *
 */
public enum STotgCardReader$READER_STATUS {
    /**
     * otg start
     */
    READ_START,
    /**
     * otg success
     */
    READ_SUCCESS,
    /**
     * otg fail
     */
    READ_FAILED
}
