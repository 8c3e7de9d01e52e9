/*
 * Builds one byte stream of formatted text for the printer and records where each piece of it
 * ends. Each public add or addLn fills in a PrinterDataParams (the defaults when null) and passes
 * it to the private twelve-argument add. That method writes a run of format commands, then the
 * text, then an optional newline. It then appends the number of bytes it wrote to mPackLens. build
 * returns the whole stream, and getPackLens gives the per-pack byte counts in the same order, so
 * PrinterManager can split the stream only at pack boundaries.
 */
package com.dralero.dev.printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 打印数据构建器
 * 用于构建自己需要的打印格式
 * 示例
 * PrinterDataBuilder builder = new PrinterDataBuilder();
 * builder.add("测试",new PrinterDataParams())
 * byte[] data = builder.build();
 */
public class PrinterDataBuilder {

    /**
     * Stream offset where the current pack began; moved to the end of the stream after each pack,
     * so the next length is measured from there.
     */
    private int mLastPackPos = 0;
    private ByteArrayOutputStream mBout = new ByteArrayOutputStream();
    /**
     * One Integer per pack, in write order; after each add call their sum equals mBout.size(),
     * because only the private add writes to mBout and it records everything since mLastPackPos.
     */
    private List mPackLens = new ArrayList();

    /**
     * Writes one pack and records its length. Numeric settings are cast to byte, which keeps only
     * the low 8 bits (a margin of 300 is sent as 44).
     */
    private void add(String str, boolean sm, boolean bold, boolean underl, PrinterDataParams.Align a, int lineHeight, int letterSpace, int marginLeft, boolean doubleWidth, boolean doubleHeight, int gray, boolean newLine) {
        // Strings longer than 850 characters are split into 850-character packs with no newline.
        // For example, 2000 characters become 850, 850 and a final 300; only that last pack gets
        // the newline. The do-while leaves 1 to 850 characters in rest.
        if (str.length() > 850) {
            String first;
            String rest = str;
            do {
                //每次截取850字长度打印
                first = rest.substring(0, 850);
                // A chunk of exactly 850 characters does not re-enter this branch, so each chunk
                // becomes exactly one pack.
                add(first, sm, bold, underl, a, lineHeight, letterSpace, marginLeft, doubleWidth, doubleHeight, gray, false);
                rest = rest.substring(first.length());
            } while (rest.length() > 850);
            str = rest;
        }
        try {

            // Every pack starts with its own run of format commands, so a span that PrinterManager
            // cuts at a pack boundary still carries its own settings.
            addAlign(a);
            addLetterSpace((byte) letterSpace);
            setLeftMargin((byte) marginLeft);
            addFontSize(sm);
            setGray(gray);
            addLineSpace((byte) lineHeight);
            setDoubleMode(doubleWidth, doubleHeight);

            addBold(bold);
            addUnderLine(underl);
            add(str.getBytes(""));
            // 是否换行
            if (newLine) {
                add("\n".getBytes(""));
            }
        } catch (IOException e) {

        }
        // The length is measured from mLastPackPos rather than summed per command. It therefore
        // covers every byte this call wrote, including the bytes written before an exception cut
        // it short.
        int len = mBout.size() - mLastPackPos;
        mPackLens.add(len);
        mLastPackPos = mBout.size();
    }

    /**
     * 向输出流写数据
     *
     * @param data
     * @throws IOException
     */
    private void add(byte[] data) throws IOException {
        // A null array writes nothing and is not an error.
        if (data == null) {
            return;
        }
        mBout.write(data);
    }

    /**
     * 插入排列数据到输出流
     *
     * @param a
     * @throws IOException
     */
    private void addAlign(PrinterDataParams.Align a) throws IOException {
        // Switching on a null alignment throws NullPointerException, which the IOException handler
        // in the caller does not catch.
        switch (a) {
            case left:
                mBout.write(new byte[]{27, 97, 0});
                break;
            case center:
                mBout.write(new byte[]{});
                break;
            case right:
                mBout.write(new byte[]{});
                break;
            default:
                break;
        }
    }

    /**
     * 插入加粗数据到输出流
     *
     * @param sel
     * @throws IOException
     */
    private void addBold(boolean sel) throws IOException {
        if (sel) {
            mBout.write(new byte[]{});
        }
    }

    /**
     * 插入字体大小数据到输出流
     *
     * @param sel
     * @throws IOException
     */
    private void addFontSize(boolean sel) throws IOException {
        if (sel) {
            mBout.write(new byte[]{});
        } else {
            mBout.write(new byte[]{27, 77, 0});
        }
    }

    /**
     * 插入左右间距到输出流
     *
     * @param u
     * @throws IOException
     */
    private void addLetterSpace(byte u) throws IOException {
        mBout.write(new byte[]{27, 32, u});
    }

    /**
     * 插入行间距到输出流
     *
     * @param u
     * @throws IOException
     */

    private void addLineSpace(byte u) throws IOException {
        mBout.write(new byte[]{0x1b, 0x33, u});
    }

    /**
     * 插入换行数据
     *
     * @param str
     * @param sm
     * @param bold
     * @param underl
     * @param a
     * @param lineHeight
     * @param letterSpace
     * @param marginLeft
     * @param doubleWidth
     * @param doubleHeight
     * @param gray
     */
    private void addLn(String str, boolean sm, boolean bold, boolean underl, PrinterDataParams.Align a, int lineHeight, int letterSpace, int marginLeft, boolean doubleWidth, boolean doubleHeight, int gray) {
        // Same as add with newLine true, so the newline byte belongs to this pack's length.
        add(str, sm, bold, underl, a, lineHeight, letterSpace, marginLeft, doubleWidth, doubleHeight, gray, true);
    }

    /**
     * 插入下划数据
     *
     * @param sel
     * @throws IOException
     */
    private void addUnderLine(boolean sel) throws IOException {
        if (sel) {
            mBout.write(new byte[]{});
        }
    }

    /**
     * 设定放大打印
     *
     * @param w
     * @param h
     * @throws IOException
     */
    private void setDoubleMode(boolean w, boolean h) throws IOException {
        if (w && h) {

            mBout.write(new byte[]{});

        } else if (!w && !h) {

            mBout.write(new byte[]{27, 33, 0});

        } else if (w && !h) {

            mBout.write(new byte[]{});

        } else if (!w && h) {

            mBout.write(new byte[]{});
        }
    }

    /**
     * 设定打印浓度
     *
     * @param gray
     * @throws IOException
     */
    private void setGray(int gray) throws IOException {
        // Only 1 through 4 produce a command; 0, negatives and larger values write nothing for
        // this pack.
        if (gray <= 0 || gray > 4) {
            return;
        }

        mBout.write(new byte[]{0x1f, 0x29, (byte) gray});
    }

    private void setLeftMargin(byte left) throws IOException {
        // The margin is written as two bytes, low byte first, then high byte.
        mBout.write(new byte[]{0x1d, 0x4c, (byte) (left % 256), (byte) (left / 256)});
    }

    /**
     * 插入缺省配置的字符串
     *
     * @param str
     */

    public void add(String str) {

        // The overload below replaces a null params with a new PrinterDataParams, so this call
        // uses its defaults.
        add(str, null);

    }

    /**
     * 插入打印参数
     *
     * @param str
     * @param params
     */
    public void add(String str, PrinterDataParams params) {

        if (params == null) {
            add(str, new PrinterDataParams());
        } else {
            // No newline byte is appended on this path.
            add(str, params.isSmallSize(), params.isBold(), params.isUnderLine(), params.getAlign(), params.getLineHeight(), params.getLetterSpace(), params.getMarginLeft(), params.isDoubleWidth(), params.isDoubleHeight(), params.getGray(), false);
        }
    }

    /**
     * 插入字体，对齐方式
     *
     * @param str
     * @param bold
     */
    public void add(String str, boolean bold) {
        // Alignment defaults to left; every other setting comes from a new PrinterDataParams.
        add(str, bold, PrinterDataParams.Align.left);
    }

    /**
     * 插入字体， 对齐方式
     *
     * @param str
     * @param bold
     * @param a
     */
    public void add(String str, boolean bold, PrinterDataParams.Align a) {
        PrinterDataParams params = new PrinterDataParams();
        params.setBold(bold);
        params.setAlign(a);
        add(str, params);
    }

    /**
     * 插入缺省配置并换行的字符串数据
     *
     * @param str
     */
    public void addLn(String str) {

        addLn(str, null);

    }

    /**
     * 插入打印参数并换行
     *
     * @param str
     * @param params
     */

    public void addLn(String str, PrinterDataParams params) {

        if (params == null) {
            // A null params becomes a fresh PrinterDataParams, so the text is written with the
            // defaults plus a newline.
            addLn(str, new PrinterDataParams());
        } else {
            addLn(str, params.isSmallSize(), params.isBold(), params.isUnderLine(), params.getAlign(), params.getLineHeight(), params.getLetterSpace(), params.getMarginLeft(), params.isDoubleWidth(), params.isDoubleHeight(), params.getGray());
        }

    }

    /**
     * 插入字体，对齐方式并终止换行
     *
     * @param str
     * @param bold
     */
    public void addLn(String str, boolean bold) {
        addLn(str, bold, PrinterDataParams.Align.left);
    }

    /**
     * 插入字体， 对齐方式 并终止换行
     *
     * @param str
     * @param bold
     * @param a
     */
    public void addLn(String str, boolean bold, PrinterDataParams.Align a) {
        PrinterDataParams params = new PrinterDataParams();
        params.setBold(bold);
        params.setAlign(a);
        addLn(str, params);
    }

    public byte[] build() {
        // Returns a new array holding everything written so far; the builder can still be added to
        // and built again.
        return mBout.toByteArray();
    }


    public List getPackLens() {
        // Returns the live list rather than a copy, so later add calls appear in it; callers
        // should read it together with build.
        return mPackLens;
    }
}
