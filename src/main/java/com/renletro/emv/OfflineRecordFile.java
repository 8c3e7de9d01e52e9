/*
 * Reads and rewrites a text record file in which each record begins with a "[START]" line and each
 * field is a "name:value" line. updateOfflineRecord copies the file line by line into a fixed
 * temporary file, replacing one field in the first record, then deletes the original and renames
 * the copy into its place. loadRecordMap reads every line through readLines and turns the lines
 * into a name-to-value map.
 */
package com.renletro.emv;

import com.renletro.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 脱机记录文件
 */
public class OfflineRecordFile {
    /**
     * @param filePath 记录文件路径
     * @param field64 要替换的字段名
     * @param offlineRecord 字段的新值
     * @return 文件不存在或读写失败时返回-1，否则返回0
     * 将第一条记录中该字段的值替换后写回记录文件
     */
    public static int updateOfflineRecord(String filePath, String field64, String offlineRecord) {
        Logger.logInfo(OfflineRecordFile.class, "updateOfflineRecord ... ");
        FileWriter fw = null;
        BufferedReader br = null;
        int result = -1;
        try {
            File file = new File(filePath);
            fw = new FileWriter("/data/data/com.android.cuppos_aidl/tempfile.dat", true);
            br = new BufferedReader(new FileReader(file));
            // 读取一行数据
            String temp = null;
            // index starts at -1 and becomes 0 at the first "[START]", so only lines between the
            // first and second markers can be replaced; lines before any marker are copied as they
            // are.
            int index = -1;
            while ((temp = br.readLine()) != null) {
                if ("[START]".equals(temp)) {
                    index++;
                }
                // A match needs the name followed by a colon, so "amount" does not match
                // "amountX:1". Every matching line in the first record is replaced, and all lines
                // are written back with CRLF endings.
                if (index == 0 && temp.startsWith(field64 + ":")) {
                    fw.write(field64 + ":" + offlineRecord);
                    fw.write("\r\n");
                    continue;
                }
                fw.write(temp);
                fw.write("\r\n");
            }
            br.close();
            fw.close();
            br = null;
            fw = null;
        } catch (FileNotFoundException e) {
            // A missing source file returns -1 before anything is deleted or renamed.
            return result;// 文件不存在
        } catch (IOException e) {
            e.printStackTrace();
            // On other read or write errors the partial temporary file is removed and the original
            // file is left in place.
            new File("/data/data/com.android.cuppos_aidl/tempfile.dat").delete();
            return result;
        } finally {
            if (br != null) {
                try {
                    br.close();
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 删除原文件
        new File(filePath).delete();
        // This runs only after a full copy. The original has just been deleted so that the
        // temporary file can take its name, and 0 is returned whatever delete and renameTo report.
        new File("/data/data/com.android.cuppos_aidl/tempfile.dat").renameTo(new File(filePath));// 修改名称
        return 0;
    }

    /**
     * @param filePath 交易文件路径
     * @return 记录键值表，文件不存在时返回null
     * 将脱机记录文件中的记录保存到hashmap中
     */
    public static HashMap loadRecordMap(String filePath) {
        // Returns null only when readLines does, which happens when the file cannot be opened.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // 获取交易脱机记录文件
        OfflineRecordFile offlineRecord = new OfflineRecordFile();
        ArrayList lines = offlineRecord.readLines(filePath);
        if (lines == null) {
            return null;
        }
        // 将交易文件记录保存到Hashmap中
        if (lines != null) {
            for (int i = 0; i < lines.size(); i++) {
                // Lines are split on every colon and only the first two parts are kept, so "a:b:c"
                // maps a to b, while "[START]" or "name:" with nothing after it yields one part
                // and is skipped. Records are not kept apart, so a name in a later record
                // overwrites the value from an earlier one.
                String[] splits = ((String) lines.get(i)).split(":");
                if (splits.length >= 2) {
                    hashMap.put(splits[0], splits[1]);
                }
            }
        }
        // The "field64" entry is dropped from the returned map.
        hashMap.remove("field64");
        return hashMap;
    }

    /**
     * 读取文件中的所有记录，并存放到ArrayList中
     */
    private static ArrayList readLines(String filePath) {
        // Returns every line of the file in order, or null if the file cannot be opened.
        BufferedReader br = null;
        ArrayList temp = new ArrayList();
        try {
            // 获取文件流
            File file = new File(filePath);
            br = new BufferedReader(new FileReader(file));
            // 读取一行数据
            String line = null;
            while ((line = br.readLine()) != null) {
                temp.add(line);
            }
            // 关闭文件流
            br.close();
            br = null;
        } catch (FileNotFoundException e) {
            if (br != null) {
                try {
                    br.close();
                    br = null;
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return null;// 文件不存在
        } catch (IOException e) {
            // Other read errors fall through to return the lines collected so far, not null.
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                    br = null;
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return temp;
    }
}
