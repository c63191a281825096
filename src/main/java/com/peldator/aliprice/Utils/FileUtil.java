/*
 * Provides stream, asset and bitmap helpers. getFileContent turns any input stream into UTF-8
 * text, and CurrencyUtil uses it to read its JSON assets. assetsFile reads a named asset and joins
 * its lines with nothing between them. bitmaptoString shrinks a very large bitmap, encodes it as
 * PNG and returns it as Base64.
 */
package com.peldator.aliprice.Utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;

import com.peldator.aliprice.Base.MyApplication;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Base64;

public class FileUtil {

    /**
     * A null stream returns "". Each line is followed by "\n", so the result always ends with a
     * newline even when the source did not. Any read failure is rethrown as IOException.
     */
    public static String getFileContent(InputStream filePath) throws IOException {
        String string = "";

        if (filePath != null) {
            try {
                //  输入流读取的值
                String line  = "";
                //inputStream可以使用任何类型的输入流
                //获取字节输入流对应的字符输入流:InputStreamReader
                //参数二: 解码的码表.查看API: GBK  UTF-8
                InputStreamReader reader = new InputStreamReader(filePath,"UTF-8");
                //创建字符缓冲输入流对象
                BufferedReader br = new BufferedReader(reader);

                //定义字符串,保存读取的一行文字
                //循环读取文件中的每一行
                while ((line = br.readLine()) != null) {
                    string+= line + "\n";
                }
                //关闭文件
                filePath.close();

            } catch (Exception e) {
                e.printStackTrace();
                throw new IOException(e);
            }
        }
        return string;
    }

    public static String assetsFile(String fileName)throws IOException{
        InputStream in = MyApplication.getAppContext().getAssets().open(fileName);
        //获取assets资源目录下的文件
        String line  = "";

        //inputStream可以使用任何类型的输入流

        //获取字节输入流对应的字符输入流:InputStreamReader
        //参数二: 解码的码表.查看API: GBK  UTF-8
        InputStreamReader reader = new InputStreamReader(in,"UTF-8");

        //创建字符缓冲输入流对象
        BufferedReader br = new BufferedReader(reader);

        //定义字符串,保存读取的一行文字
        StringBuffer buffer = new StringBuffer();

        //循环读取文件中的每一行
        try {
            while((line = br.readLine())!= null){
                // readLine drops the line terminators, so the lines are joined with no separator
                // at all.
                buffer.append(line);
            }
        } finally {
            br.close();
        }
        return buffer.toString();
    }

    /**
     * 从bitmap中获取文件的二进制数组，然后编码成字符串
     *
     * @param bitmap 图片对象
     * @return 编码成的字符串
     */
    public static String bitmaptoString(Bitmap bitmap) {
        // 将Bitmap转换成字符串
        String string = null;
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        int p = 100;
        int fscale = 1;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Halves the scale until width*height*4 bytes, divided by fscale, is at most 100 MiB
        // (104857600). For 8000x4000, 128000000 is too large, so fscale becomes 2 (64000000) and
        // the bitmap is scaled by 1/2 to 4000x2000.
        while ((w * h * 4 / fscale)> 1024 * 1024 * 100)
        {
            fscale = fscale * 2;
        }
        if (fscale > 1)
        {
            Matrix matrix2 = new Matrix();
            matrix2.setScale((float)1/fscale,(float)1/fscale);
            bitmap = Bitmap.createBitmap(bitmap,0,0,w,h,matrix2,false);
        }
        // PNG is lossless, so the quality value p has no effect here.
        bitmap.compress(Bitmap.CompressFormat.PNG, p, bStream);
        byte[] bytes = bStream.toByteArray();
        // java.util.Base64 exists only from API 26, so on older devices this returns null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            string = Base64.getEncoder().encodeToString(bytes);
        }
        return string;
    }
}
