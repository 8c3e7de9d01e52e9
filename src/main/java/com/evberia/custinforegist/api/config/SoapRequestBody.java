/*
 * Supplies the SOAP envelope string as the HTTP body for SoapRequest.e(), writing
 * content.getBytes() with an XML content type.
 */
package com.evberia.custinforegist.api.config;

import com.google.api.client.http.HttpContent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;

final class SoapRequestBody
    implements HttpContent
{
    SoapRequestBody(String content)
    {
        this.content = content;
    }

    @Override
    public final long getLength()
        throws IOException
    {
        // Counts the same getBytes() bytes that writeTo sends, so the declared length matches the
        // body.
        ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(content.getBytes());
        long l = bytearrayinputstream.available();
        bytearrayinputstream.close();
        return l;
    }

    @Override
    public final String getType()
    {
        return "text/xml; charset=utf-8";
    }

    @Override
    public final boolean retrySupported()
    {
        // The body is held as a string and can be written again, so a retry can resend it.
        return true;
    }

    @Override
    public final void writeTo(OutputStream outputstream)
    {
        try
        {
            outputstream.write(content.getBytes());
        }
        catch(Throwable throwable)
        {
            // rethrowUnchecked never returns; the throw keyword only shows the compiler that the
            // catch ends here. The original exception, such as an IOException from the stream,
            // reaches the caller unwrapped.
            throw rethrowUnchecked(throwable);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T
    {
        throw (T) throwable;
    }

    private final String content;
}
