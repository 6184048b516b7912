/*
 * Stamps text onto a frame buffer using bitmap fonts stored as raw resources, treating the frame's
 * first videoWidth*videoHeight bytes as one byte per pixel in row-major order. A character below
 * 128 takes an 8x16 glyph of 16 bytes from asc16; any other character takes a 16x16 glyph of 32
 * bytes from hzk16, found by its GB2312 code bytes. addWaterText sets a byte to 0xff for each set
 * glyph bit and leaves the other bytes as they were. The three public methods only choose the left
 * and top position. Each glyph reopens its resource stream.
 */
package com.norretia.module_supervision.utils;

import android.content.Context;

import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.module_supervision.R;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class FontMaker {


    /**
     * Glyph height in rows; both fonts are 16 rows tall.
     */
    private static int FontSize = 16;
    private static int Asc_Bytes_Count=16;
    private static int HZK_Bytes_Count=32;
    /**
     * Glyph c starts at byte c*16 of asc16, so 'A' (65) is read from offset 1040. If an
     * IOException occurs, the returned array stays all zeros and draws nothing.
     */
    protected static byte[] readASC(Context context, char c) {
        byte[] result = new byte[Asc_Bytes_Count];
        try {
            InputStream resourceAsStream = context.getResources().openRawResource(R.raw.asc16);
            resourceAsStream.skip(c * Asc_Bytes_Count);//(skip by individual bytes)
            resourceAsStream.read(result, 0/* starting index of values of the array to be set */, Asc_Bytes_Count);
            resourceAsStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * p and c are the two GB2312 bytes as values from 0 to 255. Glyphs are laid out in zones of 94
     * positions, 32 bytes each. For example, p=178 and c=163 become zone 18 and position 3, giving
     * ((17*94)+2)*32 = 51200.
     */
    protected static byte[] readHZK(Context context, int p, int c) {
        byte[] mbyte = new byte[HZK_Bytes_Count];
        InputStream ccls = null;
        // 区码从0开始，而这里的区码是从0xA0开始的，A0对应的10进制数位160;
        p = p - 160;
        // 位码从0开始，而这里的区码是从0xA0开始的，A0对应的10进制数位160;
        c = c - 160;
        long offset = ((p - 1) * 94 + (c - 1)) * HZK_Bytes_Count;
        try {
            ccls = context.getResources().openRawResource(R.raw.hzk16);
            ccls.skip(offset);
            ccls.read(mbyte, 0, HZK_Bytes_Count);
            ccls.close();
        } catch (Exception e) {
            // On failure the glyph stays all zeros, so the character is drawn blank but still
            // advances the cursor.
            System.err.println("SORRY,THE FILE CAN'T BE READ");
        }
        return mbyte;

    }

    /**
     * Characters below 128 are 8 px wide and the rest 16 px. Rows stop before the frame's last
     * row. Columns at or beyond videoWidth are skipped, so text wider than the frame is cut off at
     * the right edge.
     */
    private static void addWaterText(Context context,byte[] frame,int videoWidth,int videoHeight,String waterString,int leftMargin,int topMargin){
        int length = waterString.length();
        int i,j,k;
        int[] tmpInt;
        byte matrixSituaction;
        byte[] mbyte;
        int strHeigth = FontSize;
        int strBytes;
        int byteIndex;
        int currentLeftMargin = leftMargin;
        char temp;
        // Each character draws strBytes bytes per row for 16 rows, then moves the cursor right by
        // 8*strBytes pixels.
        for (i = 0; i < length; i++) {
            temp = waterString.charAt(i);
            // 如果是英文字母
            if (temp < 128) {
                strBytes = 1;
                mbyte = readASC(context, waterString.charAt(i));
            } else {
                strBytes = 2;
                // 在GB2312的第一个字节表示区，第二个字节表示位，已知汉字"龑"的区位码为1803（十进制数），即"龑"在GB2312中位于第18区3位上，
                // 而区码是从0xA0开始的（也就是十进制数的160），对应的10进制数位160，位码也是从0xA0开始，对应的位码为160;
                tmpInt = getByteCode(waterString.substring(i, i + 1));
                mbyte = readHZK(context, tmpInt[0], tmpInt[1]);

            }
            k = topMargin;
            // 字模数据按行依次排列，每行strBytes个字节
            byteIndex = 0;
            for (j = 0; j < strHeigth; j++) {
                // Drawing stops before the last row of the frame, so no glyph row ever lands on
                // it.
                if (k >= videoHeight - 1)
                    break;
                for (int m = 0; m < strBytes; m++) {
                    for (int n = 0; n < 8; n++) {
                        // The byte index still advances for skipped columns, so later rows stay
                        // aligned with the glyph data.
                        if ((8*m + n) + currentLeftMargin >= videoWidth)
                            continue;
                        // Index is row times width plus column. With width 160, row 100, bit
                        // column 5 and margin 10, it is 100*160+15 = 16015.
                        int startPos = (k) * (videoWidth)+ (8*m + n) + currentLeftMargin;

                            // The most significant bit of each glyph byte is the leftmost pixel.
                            matrixSituaction = (byte) ((mbyte[byteIndex] >> (7 - n)) & 0x01);
                            if(matrixSituaction > 0){
                                // Only set bits write to the frame, so the background shows
                                // through the gaps in each glyph.
                                frame[startPos] = (byte) 0xff;
                            }

                    }
                    byteIndex++;
                }
                k++;
            }
            currentLeftMargin += 8*strBytes;
        }


    }
    /**
     * 获取汉字编码.
     *
     * @param str the str
     * @return byte code
     */
    protected static int[] getByteCode(String str) {
        // Java bytes are signed, so adding 256 maps, for example, -78 to 178. If encoding fails,
        // the entries that were not reached stay 0.
        int[] byteCode = new int[2];
        try {
            byte[] bytes = str.getBytes("GB2312");
            byteCode[0] = (bytes[0] < 0 ? bytes[0] + 256 : bytes[0]);
            byteCode[1] = (bytes[1] < 0 ? bytes[1] + 256 : bytes[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return byteCode;
    }

    /**
     * Centers the text: "AB" followed by one non-ASCII character measures 8+8+16 = 32 pixels, so a
     * 160x120 frame gets left 64 and top 52.
     */
    public static void addWaterTextCenter(Context context,byte[] frame,int videoWidth,int videoHeight,String waterString){
        int waterTop = (videoHeight - FontSize) / 2;
        int waterLen = 0;
        char temp;

        for (int i = 0; i < waterString.length(); i++) {
            temp = waterString.charAt(i);
            // 如果是英文字母
            if (temp < 128) {
                waterLen += 8;
            } else
                waterLen += 16;
        }
        int waterLeft = (videoWidth - waterLen) / 2;
        addWaterText(context,frame,videoWidth,videoHeight,waterString,waterLeft,waterTop);
    }

    /**
     * Draws the current local time in the lower-right corner. The 19 ASCII characters measure 152
     * pixels, so on a width of 640 the text starts at 478. A top of height-26 leaves 10 rows under
     * the 16-row text.
     */
    public static void addDateWater(Context context,byte[] frame,int videoWidth,int videoHeight){



        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = sdf.format(new Date());

        int waterTop = videoHeight - 26;
        int waterLen = 0;
        char temp;
        // 计算水印字符串长度.,中文是两个字节，英文是一个字节
        for (int i = 0; i < dateString.length(); i++) {
            temp = dateString.charAt(i);
            // 如果是英文字母
            if (temp < 128) {
                waterLen += 8;
            } else
                waterLen += 16;
        }
        int waterLeft = videoWidth - waterLen - 10;
        addWaterText(context,frame,videoWidth,videoHeight,dateString,waterLeft,waterTop);
    }

    /**
     * Builds a labeled line from the two names found in the map and draws it at the lower left, on
     * the same rows as the date. A name longer than 4 characters becomes its first 3 plus "... ",
     * so "ABCDE" becomes "ABC... ". Nothing is drawn if neither name is present.
     */
    public static void addMediaInfoWater(Context context,byte[] frame,int videoWidth,int videoHeight, HashMap hashMap){
        String showInfo = "";
        if(hashMap.containsKey(SupervisionConst.CustomerName)){
            String customerName = hashMap.get(SupervisionConst.CustomerName).toString();
            if (EmptyUtils.isNotEmpty(customerName)) {
                if (customerName.length() > 4)
                    customerName = customerName.substring(0, 3) + "... ";
                else
                    customerName = customerName + " ";
                showInfo += "参保人：" + customerName;
            }
        }

        if(hashMap.containsKey(SupervisionConst.UserName)){
            String userName = hashMap.get(SupervisionConst.UserName).toString();
            if (EmptyUtils.isNotEmpty(userName)) {
                if (userName.length() > 4)
                    userName = userName.substring(0, 3) + "... ";
                showInfo += "护理员：" + userName;
            }
        }
        if (EmptyUtils.isNotEmpty(showInfo)) {
            int waterLeft = 10;
            int waterTop = videoHeight - 26;
            addWaterText(context,frame,videoWidth,videoHeight,showInfo,waterLeft,waterTop);
        }
    }
}
