/*
 * Turns an Android Bitmap into byte arrays of 1-bit raster data for a 384-pixel print width. Each
 * public encoder copies the image to RGB_565 and pads it to multiples of 8. cutImage then scales
 * it, thresholds every pixel to two colours by luminance, and splits large images into horizontal
 * slices. Each slice becomes its own byte[] with a header, and the list keeps slices in
 * top-to-bottom order. createLargePrintBmp packs rows under a width byte and a two-byte height,
 * while createPrintBmp and createPrintBmp1 emit GS * headers with column-packed data and a
 * centering or offset margin.
 */
package com.dralero.mid.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.dralero.mid.bean.PrintCmd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class BitMapHandle  {
    /**
     * Each encoder assigns a new stream here before writing a slice, then stores its bytes in the
     * result list.
     */
    private static ByteArrayOutputStream bout;
    /**
     * Pixel-count limit: images with width × height above it are split by cutImage, and it also
     * sets the slice height for non-centered modes.
     */
    private static int UNIT = 2000;
    /**
     * Holds opaque white in ARGB. convertImage gives it to light pixels and imAdd to padding, and
     * the encoders write a 0 bit for it.
     */
    private static int RGB_BLACK = 0xffffffff;//此类设备黑白色区分与其他设备相反
    /**
     * Holds opaque black in ARGB. Dark pixels receive it, and only pixels equal to it become 1
     * bits.
     */
    private static int RGB_WHITE = 0xFF000000;
    /**
     * Print width in pixels, 48 bytes. zoomImage shrinks to it, and the centering math pads to it.
     */
    private static int MAX_WIDTH = 384;//最大宽度
    private static Bitmap convertImage(Bitmap image,int destwidth,int destheight){
        Bitmap resizeImage ;
        // Both sizes 0 means fit to MAX_WIDTH keeping the aspect ratio. Otherwise each axis is
        // stretched to the given size.
        if (destwidth == 0 && destheight == 0) {
            resizeImage = zoomImage(image);
        }else{
            resizeImage = zoomImage1(image,destwidth,destheight);
        }
        int width = resizeImage.getWidth();
        int height = resizeImage.getHeight();

        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                // The luminance of the red, green and blue channels is tested. A value of 128 or
                // more becomes the background colour.
                int p = resizeImage.getPixel(i, j);
                // Integer weighted luma 0.299R + 0.587G + 0.114B. Pure red gives 255*299/1000 =
                // 76, below 128, so it becomes RGB_WHITE and prints as a set bit.
                if (((((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000) >= 128) { // 亮色变暗色
                    // 背景颜色,此处是背景变白
                    resizeImage.setPixel(i, j, RGB_BLACK);
                } else { // 暗色变亮色
                    // 前景颜色,此处是添加的一些文字信息变成黑色
                    resizeImage.setPixel(i, j, RGB_WHITE);
                }
            }
        }
        return resizeImage;
    }

    // 宽度不小于最大宽度时按比例缩放到最大宽度
    private static Bitmap zoomImage(Bitmap bmp) {
        // 获取Bitmap的大小 
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // 缩放比例
        float scale = 1;
        // 设置缩放比例
        if (width >= MAX_WIDTH) {
            // Scale stays 1 at exactly 384 pixels. Wider images shrink, so 768×100 becomes 384×50,
            // and narrower ones return unchanged.
            if (width > MAX_WIDTH) {
                scale = ((float) MAX_WIDTH) / width;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            bmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
        }
        return bmp;
    }
    // 缩放到指定宽高
    private static Bitmap  zoomImage1(Bitmap bmp,int destwidth,int destheight){
        // 获取Bitmap的大小
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        //宽倍数
        System.out.println("destwidth:"+destwidth+",width:"+width);
        System.out.println("destheight:"+destheight+",height:"+height);
        // The axes scale independently, so the aspect ratio is not kept: 200×100 to 400×50 uses
        // 2.0 and 0.5.
        float bWidth  = (float)destwidth/(float)width;
        // 高倍数
        float bHeight =  (float)destheight/(float)height;
        Matrix matrix = new Matrix();
        matrix.postScale(bWidth, bHeight);
        bmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);

        return bmp;
    }

//居中切除过后的长条
    public static ArrayList createLargePrintBmp(Bitmap image,boolean isbigcut){
        // Pipeline: a mutable RGB_565 copy, padded to multiples of 8, then thresholded and sliced
        // by cutImage (-1 centers, -2 does not). Each slice is packed row by row, 8 horizontal
        // pixels per byte with the leftmost pixel in bit 7.
        Bitmap newimage = image.copy(Bitmap.Config.RGB_565, true);
        newimage = imAdd(newimage);
        Bitmap[] resizeImage = cutImage(newimage,isbigcut ? -1 : -2,0,0);
        ArrayList alldata = new ArrayList();
        for (int fo = 0; fo < resizeImage.length; fo++) {
            bout = new ByteArrayOutputStream();
            int width = resizeImage[fo].getWidth();
            int height = resizeImage[fo].getHeight();
            int width1 = width;
            int height1 = height;

            int tempeigth = height1 / 8;
            int tempwidth = (byte) (width >> 3);
            //判断是否是奇数

            int tmpint = 0;
            int temp = 0x80;
            int ser = 0;
            if (tempwidth%2 == 0) {
                ser = 0;
            }else{
                ser = 1;
            }

            // Centered, the first header byte is the full row length: ceil(tempwidth/2) + 24
            // equals left pad plus data plus odd filler. Width 328 gives tempwidth 41, header 45
            // and left pad (384-328)/16 = 3, so each row is 3 + 41 + 1 = 45 bytes.
            if (isbigcut) {//居中
                if (ser == 0) {
                    bout.write((((tempwidth) >> 1) + 24) & 0xff);
                }else{
                    bout.write((((tempwidth+1) >> 1) + 24) & 0xff);
                }

            }else {
                bout.write(tempwidth & 0xff);
            }

            // Row count in 8-row units, written as two big-endian bytes.
            bout.write(tempeigth >>> 8);
            bout.write(tempeigth & 0xff);

            for (int hei = 0; hei < height1; hei++) {
                if (isbigcut) {//居中
                    try {
                        // The left pad is (384-width)/16 zero bytes, half of the line's unused
                        // bytes.
                        bout.write(new byte[(384-width)/16]);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                temp = 0x80;
                tmpint = 0;
                for (int wid = 0; wid < width1; wid++) {
                    int  pixel = resizeImage[fo].getPixel(wid, hei);
                    // Only RGB_WHITE pixels set a bit. After 8 pixels the byte is written and the
                    // mask restarts at bit 7.
                    tmpint += (pixel == RGB_WHITE) ? temp:0;
                    temp >>= 1;
                    if (temp == 0) {
                        bout.write(tmpint & 0xff);
                        temp = 0x80;
                        tmpint = 0;
                    }

                }
                if (isbigcut) {//居中
                    if (ser != 0) {
                        try {
                            // An odd tempwidth leaves the two halves unequal, so one zero byte
                            // brings the row up to the header's length.
                            bout.write(new byte[(1)]);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
            byte[] bytes = bout.toByteArray();
            alldata.add(bytes);
            try {
                bout.flush();
                bout.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return alldata;
    }

    // 打印---支持居中，向左缩进多少字节，向右缩进多少字节
    public static ArrayList createPrintBmp(Bitmap image,int nAction) {
        // Prepares the image as in createLargePrintBmp, but nAction picks the cut height and
        // centering. Pixels are packed column by column: for each x, 8 vertically adjacent pixels
        // form a byte, top pixel in bit 7.
        Bitmap newimage = image.copy(Bitmap.Config.RGB_565, true);
        newimage = imAdd(newimage);
        Bitmap[] resizeImage = cutImage(newimage,nAction,0 , 0);
        ArrayList alldata = new ArrayList();

        for (int fo = 0; fo < resizeImage.length; fo++) {
            bout = new ByteArrayOutputStream();
            int width = resizeImage[fo].getWidth();
            int height = resizeImage[fo].getHeight();
            int width1 = width;
            int height1 = height;
            byte tempeigth =(byte) (height / 8);
            byte tempwidth = (byte) (width / 8);
            int tmpint = 0;
            int temp = 0x80;
            int ser = 0;
            if (tempwidth%2 == 0) {
                ser = 0;
            }else{
                ser = 1;
            }

            // GS * 位图指令头
            bout.write(29);
            bout.write(42);
            // 图片宽度
            if (nAction == PrintCmd.PRINT_BMP_MODE_DEFAULT_CENTER||nAction == PrintCmd.PRINT_BMP_MODE_AUTO_CENTER) {//居中添加的头
                // The centered width is ceil(tempwidth/2) + 24 bytes: the image plus the left half
                // of the 48-byte line's remainder.
                if (ser != 0) {
                    bout.write((((tempwidth+1) >> 1) + 24) & 0xff);
                }else{
                    bout.write((((tempwidth) >> 1) + 24) & 0xff);
                }
            }else {
                bout.write(tempwidth & 0xff);
            }
            // 图片高度
            bout.write(tempeigth & 0xff);

            if (nAction == PrintCmd.PRINT_BMP_MODE_DEFAULT_CENTER || nAction == PrintCmd.PRINT_BMP_MODE_AUTO_CENTER) {//左
                // The left margin is (48-tempwidth)*4 empty columns of tempeigth bytes each. Width
                // 320, height 80 gives tempwidth 40 and tempeigth 10: header x 44, margin 320
                // bytes and image 3200 bytes, so 3520 = 44·8·10.
                int templen = (48 - tempwidth) * (tempeigth*4);
                try {
                    System.out.println("templen :"+templen);
                    bout.write(new byte[templen]);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            for (int wid = 0; wid < width1; wid++) {

                temp = 0x80;
                tmpint = 0;
                for (int hei = 0; hei < height1; hei++) {
                    int  pixel = resizeImage[fo].getPixel(wid, hei);
                    int[] rgb = { (pixel >> 16) & 0xFF, (pixel >> 8) & 0xFF,
                            pixel & 0xFF };
                    // 黑色
                    tmpint += (pixel == RGB_WHITE) ? temp:0;
                    temp >>= 1;
                    if (temp == 0) {
                        bout.write(tmpint & 0xff);
                        temp = 0x80;
                        tmpint = 0;
                    }

                }

            }
            if (nAction == PrintCmd.PRINT_BMP_MODE_DEFAULT_CENTER || nAction == PrintCmd.PRINT_BMP_MODE_AUTO_CENTER) {//左
                if (ser != 0) {
                    // With an odd tempwidth the rounded-up header needs 4 more empty columns at
                    // the right, tempeigth*4 bytes.
                    int templen = tempeigth*4;
                    try {
                        System.out.println("templen :"+templen);
                        bout.write(new byte[templen]);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            byte[] bytes = bout.toByteArray();
            alldata.add(bytes);
            try {
                bout.flush();
                bout.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return alldata;
    }
    // 打印---支持任意位置的打印
    public static ArrayList createPrintBmp1(Bitmap image,int offset,int suofangwith,int suofangheight) {
        // Prints at a left offset and, when suofangwith/suofangheight are non-zero, at that scaled
        // size. The cut height uses the centered limit (-1).
        Bitmap newimage = image.copy(Bitmap.Config.RGB_565, true);
        newimage = imAdd(newimage);
        Bitmap[] resizeImage = cutImage(newimage,-1,suofangwith,suofangheight);
        ArrayList alldata = new ArrayList();

        for (int fo = 0; fo < resizeImage.length; fo++) {
            bout = new ByteArrayOutputStream();
            int width = resizeImage[fo].getWidth();
            int height = resizeImage[fo].getHeight();
            int width1 = width;
            int height1 = height;
            byte tempeigth =(byte) (height / 8);
            byte tempwidth = (byte) (width / 8);

            int tmpint = 0;
            int temp = 0x80;

            // GS * 位图指令头
            bout.write(29);
            bout.write(42);
            // 图片宽度
            bout.write(((tempwidth)+offset/8) & 0xff);

            // 图片高度
            bout.write(tempeigth & 0xff);
            //设置缩进
            int templen = tempeigth<<3;
            try {
                templen = templen*(offset/8);
                bout.write(new byte[(templen)]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            for (int wid = 0; wid < width1; wid++) {

                temp = 0x80;
                tmpint = 0;
                for (int hei = 0; hei < height1; hei++) {
                    int  pixel = resizeImage[fo].getPixel(wid, hei);
                    int[] rgb = { (pixel >> 16) & 0xFF, (pixel >> 8) & 0xFF,
                            pixel & 0xFF };
                    tmpint += (pixel == RGB_WHITE) ? temp:0;
                    temp >>= 1;
                    if (temp == 0) {
                        bout.write(tmpint & 0xff);
                        temp = 0x80;
                        tmpint = 0;
                    }

                }

            }

            byte[] bytes = bout.toByteArray();
            alldata.add(bytes);
            try {
                bout.flush();
                bout.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return alldata;
    }
    /**
     * 转换图片，像素总数超过UNIT时按高度切成多张
     */
    private static Bitmap[] cutImage(Bitmap image,int nAction,int suofangwith,int suofangheight) {
        // Thresholding happens before slicing, so all slices come from one scaled, two-colour
        // bitmap.
        Bitmap b = convertImage(image,suofangwith,suofangheight);
        Bitmap b1 = b;
        int height = b.getHeight();
        int width = b.getWidth();
        Bitmap[] allbitmap = null;
        int[] sizes = null;
        // Images of at most 2000 pixels stay in one piece, for example 40×48 = 1920.
        if ((width * height)>UNIT) {
            int picnum = 0;
            int piece = 0;
            // Slice height is the limit divided by width, rounded down, then shifted left by 3
            // (the shift binds after the division). Width 384 gives 1000/384 = 2, so 16 rows
            // centered, or 2000/384 = 5, so 40 rows otherwise.
            if (nAction == PrintCmd.PRINT_BMP_MODE_DEFAULT_CENTER||nAction == PrintCmd.PRINT_BMP_MODE_AUTO_CENTER || nAction == -1) {//居中&&nowidth
                piece = 1000/width<<3;
            }else {
                piece = (UNIT)/width<<3;
            }
            System.out.println("piece"+piece+"height"+height);
            // Height 104 with piece 16 gives 6 full slices plus a last one of 104 % 16 = 8 rows,
            // so picnum is 7.
            if ((height%piece)==0) {
                picnum = height/piece;
            }else {
                picnum = (height/piece)+1;
            }
            sizes = new int[picnum];
            for (int i = 0; i < sizes.length; i++) {
                if (i!=(sizes.length-1)) {
                    sizes[i] = piece;
                }else {
                    if ((height%piece)==0) {
                        sizes[i] = piece;
                    }else
                        sizes[i] = (height%piece);
                }
            }


            allbitmap = new Bitmap[sizes.length];
            int start = 0;
            for (int i = 0; i < allbitmap.length; i++) {
                b = Bitmap.createBitmap(b1, 0, start, width, sizes[i]);
                // Each slice is padded again, since scaling may have left its width or height off
                // a multiple of 8.
                b = imAdd(b);
                allbitmap[i] = b;
                start = start + sizes[i];
            }

        }else {
            allbitmap = new Bitmap[1];
            allbitmap[0] = b;
        }

        return allbitmap;
    }


    // 将图片按照宽 补全为8的整数倍
    // 再按照高补全为8的整数倍
    private static Bitmap imAdd(Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();
        // Pads right and bottom to the next multiple of 8 with RGB_BLACK, which the encoders write
        // as 0 bits. For example, 30×10 becomes 32×16.
        if (width%8!=0||height%8!=0) {
            int temp = 0;
            int temp1 = 0;
            if (width%8!=0) {
                temp = (8 - width%8)+width;
            }else{
                temp = width;
            }
            if (height%8!=0) {
                temp1 = 8 - height%8 + height;
            }else{
                temp1 = height;
            }
            Bitmap result = Bitmap.createBitmap(temp, temp1, Bitmap.Config.RGB_565);
            for (int i= 0; i <temp; i++) {
                for (int j = 0; j < temp1; j++) {
                    if (i < (width)&&j < (height)) {
                        result.setPixel(i, j, image.getPixel(i, j));
                    }else {
                        result.setPixel(i, j, RGB_BLACK);
                    }
                }
            }
            image = result;
        }
        return image;
    }

    // 文件存储
    private static void saveImg(Bitmap image,int tempindex) {
        // Writes the bitmap as PNG to /sdcard/testbmp/<tempindex>.png, deleting an existing file
        // and creating the folder if needed. Errors are only printed.
        File dirs = new File("/sdcard/testbmp");

        File myCaptureFile = new File("/sdcard/testbmp/"+tempindex+".png");
        if (myCaptureFile.exists()) {
            myCaptureFile.delete();
        }

        if (!dirs.exists()) {

            dirs.mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(dirs.getPath()+"/"+tempindex+".png");
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
