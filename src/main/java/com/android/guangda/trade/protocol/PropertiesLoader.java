/*
 * Reads a classpath resource as UTF-8 text and parses its key=value lines into a Hashtable; the
 * resource c is loaded once into a static table when the class initializes. Any failure is
 * swallowed and yields whatever had been parsed before it, so an unreadable resource gives an
 * empty table.
 */
package com.android.guangda.trade.protocol;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * 读入properties配置文件
 * 
 */
public class PropertiesLoader {
    private static Hashtable properties = loadProperties("c");
    
    public static Hashtable loadProperties(String fileName) {
        Hashtable props = new Hashtable();
        try {
            byte[] data = readResource(fileName);
            String str = new String(data, "UTF-8");
            int index = 0;
            // Text is split on \n only; trim later removes a trailing \r, and the text after the
            // last newline is parsed as a final line.
            for (;;) {
                int sepIndex = str.indexOf("\n", index);
                if (sepIndex == -1) {
                    parseLine(props, str.substring(index, str.length()));
                    break;
                }
                parseLine(props, str.substring(index, sepIndex));
                index = sepIndex + 1;
            }
        } catch (Throwable e) {
        }
        return props;
    }

    /**
     * Splits at the first '=', so a=b=c gives key a and value b=c; lines without '=' are ignored,
     * and a repeated key keeps its last value.
     */
    private static void parseLine(Hashtable props, String str) {
        if (!str.startsWith("#")) { // 跳过注释行
            int separatorIndex = str.indexOf("=");
            if (separatorIndex != -1) {
                String key = str.substring(0, separatorIndex).trim();
                String value = str.substring(separatorIndex + 1).trim();
                props.put(key, value);
            }
        }
    }

    /** 从jar中将指定文件读取为byte数组 */
    public static byte[] readResource(String name) {
        // The name is looked up from the classpath root; a missing resource or a read error
        // returns null instead of throwing.
        byte[] buf = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            InputStream is = new PropertiesLoader().getClass().getResourceAsStream("/" + name);
            byte[] b = new byte[1024];
            int rc = 0;
            while ((rc = is.read(b)) != -1) {
                bos.write(b, 0, rc);
            }
            is.close();
            buf = bos.toByteArray();
        } catch (Exception e) {
        }
        return buf;
    }
}
