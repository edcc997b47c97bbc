/*
 * Static helpers that read bundled asset text, split and pad strings, parse timestamps, close
 * streams without throwing and check the platform level. Each method stands alone. The asset and
 * date readers print their failures and return a default result instead of throwing.
 */
package com.android.guangda.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.apache.http.util.EncodingUtils;

public class CommonUtils {

	public static int getCompId(Context context) {
		String compId = "";
		InputStream in = null;
		try {
			in = context.getResources().getAssets().open("compId.txt");
			// The buffer is sized from available() and filled by a single read. A missing asset
			// leaves compId empty, so the method returns 0.
			byte[] buffer = new byte[in.available()];
			in.read(buffer);
			compId = EncodingUtils.getString(buffer, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(in);
		}
		
		//Will return 0 if this is not an integer
		int number = 0;
		if (!TextUtils.isEmpty(compId)) {
			try {
				// parseInt accepts only bare digits. Text like "12" yields 12, but any extra
				// character, including a trailing newline, leaves the result at 0.
				number = Integer.parseInt(compId);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		
		return number;
	}

	public static String readAsset(AssetManager am, String filePath)
			throws IOException {
		String res = "";
		InputStreamReader isr = new InputStreamReader(am.open(filePath));
		BufferedReader br = new BufferedReader(isr);
		try {
			String len = "";
			// readLine strips line terminators, so the lines are joined with nothing between them:
			// a file holding "ab" and then "cd" returns "abcd".
			while ((len = br.readLine()) != null) {
				res += len;
			}
		} finally {
			closeQuietly(br);
		}
		return res;
	}

    public static ArrayList<String> splitString(String input, String delimiter) {
        if (input == null) {
            throw new NullPointerException();
        }

        if (delimiter == null || delimiter.length() < 1) {
            throw new IllegalArgumentException();
        }

        ArrayList<String> splitString = new ArrayList<String>();

        int substrStart = 0;

        int inputLen = input.length();
        int delimLen = delimiter.length();

        // Each pass takes the trimmed text up to the next delimiter, and a delimiter at the very
        // end adds a final empty piece. "a, b," split on "," gives "a", "b", "", and an empty
        // input gives one empty string.
        while (true) {
            int delimiterStart = input.indexOf(delimiter, substrStart);

            if (delimiterStart < 0) {
                delimiterStart = inputLen;
            }

            String substring = input.substring(substrStart, delimiterStart).trim();
            splitString.add(substring);

            if (delimiterStart == inputLen) {
                break;
            } else if ((delimiterStart + delimLen) == inputLen) {
                splitString.add("");
                break;
            } else {
                substrStart = delimiterStart + delimLen;
            }
        }

        return splitString;
    }
    
	public static Date parseDate(String str) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			// The text must match the yyyy-MM-dd HH:mm:ss pattern; anything unparseable returns
			// null, so callers must check for it.
			date = sdf.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				Log.e("", "Could not close stream", e);
			}
		}
	}
	
	public static boolean isAtLeastHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
	
	public static String padWithRandomDigits(String channelId) {
		if (TextUtils.isEmpty(channelId)) {
			throw new IllegalArgumentException("invalid channel id");
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append(channelId);
		
		// Pads to 19 characters in total: a 4-character id gets 15 random digits, and an id of 19
		// or more characters gets none.
		int numOfRandomDigits = 19 - channelId.length();
		
		Random random = new Random();		
		for (int i = 0; i < numOfRandomDigits; i++) {
			sb.append(random.nextInt(10));
		}
		
		return sb.toString();
	}
}
