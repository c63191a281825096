/*
 * Asks each ImageHeaderParser in the list, in order, for an orientation or an image type, and
 * returns the first answer that is not the unknown value. The two stream methods call mark once
 * before the loop. They reset the stream after every parser, whether it returns or throws, so each
 * parser starts reading from the same position. The ByteBuffer method passes the buffer to
 * w2.a_2.c after each parser instead. A null stream or buffer returns the unknown value at once,
 * without reading the list.
 */
package com.bumptech.glide.load;

import e2.b_2;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import k2.w_2;

public final class a_2
{

    public static int a(b_2 pool, InputStream inputstream, List list)
        throws IOException
    {
        // -1 stands for no orientation; it is the result when the list is empty or every parser
        // returns -1.
        int orientation = -1;
        if (inputstream == null)
        {
            return -1;
        }
        // A stream without mark support is replaced by a w_2 built from it and the b_2 argument,
        // and every later call goes to that replacement.
        if (!inputstream.markSupported())
        {
            inputstream = new w_2(inputstream, pool);
        }
        // 5 MB mark limit so each parser can read the header and reset the stream
        inputstream.mark(0x500000);
        int size = list.size();
        for (int i = 0; i < size; i++)
        {
            ImageHeaderParser parser = (ImageHeaderParser) list.get(i);
            int result;
            try
            {
                result = parser.getOrientation(inputstream, pool);
            }
            finally
            {
                // Reset sits in finally, so a parser that throws still leaves the stream rewound
                // before the IOException leaves the method.
                inputstream.reset();
            }
            // Example: parsers returning -1, 6 and 3 give 6, and the third parser is never asked.
            if (result != -1)
            {
                orientation = result;
                break;
            }
        }
        return orientation;
    }

    public static ImageHeaderParser.ImageType b(b_2 pool, InputStream inputstream, List list)
        throws IOException
    {
        if (inputstream == null)
        {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputstream.markSupported())
        {
            inputstream = new w_2(inputstream, pool);
        }
        inputstream.mark(0x500000);
        int size = list.size();
        ImageHeaderParser.ImageType imagetype;
        for (int i = 0; i < size; i++)
        {
            ImageHeaderParser parser = (ImageHeaderParser) list.get(i);
            try
            {
                imagetype = parser.getType(inputstream);
            }
            finally
            {
                inputstream.reset();
            }
            // Only a type other than UNKNOWN ends the loop; a parser that answers UNKNOWN lets the
            // next one try.
            if (imagetype != ImageHeaderParser.ImageType.UNKNOWN)
            {
                return imagetype;
            }
        }
        imagetype = ImageHeaderParser.ImageType.UNKNOWN;
        return imagetype;
    }

    public static ImageHeaderParser.ImageType c(List<ImageHeaderParser> list, ByteBuffer bytebuffer)
        throws IOException
    {
        if (bytebuffer == null)
        {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        int size = list.size();
        ImageHeaderParser.ImageType imagetype;
        for (int i = 0; i < size; i++)
        {
            ImageHeaderParser parser = list.get(i);
            try
            {
                imagetype = parser.getType(bytebuffer);
            }
            finally
            {
                // Runs in finally after every parser, including one whose getType throws.
                w2.a_2.c(bytebuffer);
            }
            if (imagetype != ImageHeaderParser.ImageType.UNKNOWN)
            {
                return imagetype;
            }
        }
        imagetype = ImageHeaderParser.ImageType.UNKNOWN;
        return imagetype;
    }
}
