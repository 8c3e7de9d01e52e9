/*
 * Fixed-size circular byte queue: store writes at tail and read consumes from head, and each
 * splits its copy in two when it passes the array end. head equal to tail means empty. When a
 * store overruns the free space, the oldest bytes are overwritten and head is moved to just past
 * tail.
 */
package com.dralero.dev_manager;

/**
     * 环形缓存区类
     */
    public class Utils$RingBuffer {

        /**
         * 所属的Utils实例
         */
        final Utils owner;

        /**
         * 数据
         */
        private byte[] buffer;

        /**
         * 头部
         */
        private int head;

        /**
         * 尾部
         */
        private int tail;

        /**
         * <p><b>函数描述:</b>构造器</p>
         *
         * @param owner         所属的Utils实例
         * @param byteLenBuffer 缓存区长度
         */
        public Utils$RingBuffer(Utils owner, int byteLenBuffer) {
            this.owner = owner;
            buffer = new byte[byteLenBuffer];
            head = 0;
            tail = 0;
        }

        /**
         * <p><b>函数描述:</b>检查队列是否满</p>
         *
         * @return 满返回true, 没满返回false
         */
        private boolean bufferFull() {

            return ((tail + 1) == head)
                    || (tail == buffer.length - 1 && head == 0);

        }

        /**
         * <p><b>函数描述:</b>检查队列剩下的元素个数</p>
         *
         * @return 返回队列剩下元素个数
         */
        private int getRestLen() {
            // Counts the bytes from head up to tail, wrapping: with length 8, head 6 and tail 2
            // the count is 8 - (6 - 2) = 4, the bytes at 6, 7, 0 and 1.
            return tail >= head ? tail - head : buffer.length
                    - (head - tail);
        }

        /**
         * <p><b>函数描述:</b>检查队列是否空</p>
         *
         * @return 空返回true, 非空返回false
         */
        public boolean bufferEmpty() {
            return buffer == null || getRestLen() <= 0 ? true
                    : false;
        }

        /**
         * <p><b>函数描述:</b>读数据</p>
         *
         * @return 返回读取的数据
         */
        public byte[] read() {
            return buffer == null ? null : read(buffer.length);
        }


        public byte[] read(int aReadLen) {
            if (buffer == null)
                return null;
            int restLen = getRestLen();

            if (restLen == 0)
                return null;

            // Requests larger than the stored count are clamped, so read() with the full length
            // returns everything stored.
            if (aReadLen > restLen)
                aReadLen = restLen;

            byte[] data = new byte[aReadLen];

            if (head + aReadLen <= buffer.length) {
                System.arraycopy(buffer, head, data, 0, aReadLen);
                head = head + aReadLen;

            } else {

                // Example: length 8, head 6 and four bytes wanted give restToEnd 2 and
                // restFromStart 2, and head ends at 2.
                int restToEnd = buffer.length - head;
                int restFromStart = aReadLen - restToEnd;
                System.arraycopy(buffer, head, data, 0, restToEnd);
                System.arraycopy(buffer, 0, data, restToEnd, restFromStart);

                head = restFromStart;

            }

            return data;
        }


        public boolean store(byte[] aInBuff) {

            // A null aInBuff throws here, before the buffer check.
            int realLen = aInBuff.length;

            if (buffer == null)
                return false;

            // Input longer than the buffer keeps only its last buffer.length bytes, taken from
            // offset aInBuff.length - realLen.
            if (aInBuff.length > buffer.length)
                realLen = buffer.length;

            int restLen = getRestLen();
            int tmpTail = tail;
            byte[] tmp = buffer;

            if ((tail + realLen) <= buffer.length) {
                System.arraycopy(aInBuff, aInBuff.length - realLen, buffer, tail, realLen);

                tail += realLen;

            } else {
                int restToEnd = buffer.length - tail;
                int restFromStart = realLen - restToEnd;
                System.arraycopy(aInBuff, aInBuff.length - realLen, buffer, tail, restToEnd);
                System.arraycopy(aInBuff, aInBuff.length - realLen + restToEnd, buffer, 0, restFromStart);

                tail = restFromStart;

            }

            // 写入量超出空闲空间时，旧数据被覆盖
            if (realLen > 0 && realLen >= buffer.length - restLen) {
                // Example: length 8, head 0 and tail 5 leave 3 free; storing 4 bytes wraps tail to
                // 1 and sets head to 2, so 7 bytes remain readable.
                head = (tail + 1) % buffer.length;
            }

            return true;

        }

    }
