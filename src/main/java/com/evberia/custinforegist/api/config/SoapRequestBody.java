package com.evberia.custinforegist.api.config;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The HTTP body for a SoapRequest. It writes the envelope text as-is.
 */
final class SoapRequestBody
    implements com.google.a.a.a.b_2
{
    SoapRequestBody(String content)
    {
        this.content = content;
    }

    @Override
    public final long a()
        throws IOException
    {
        // Both length and write use getBytes() with the default charset, so the length matches the
        // bytes written. "abc" gives 3.
        ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(content.getBytes());
        long l = bytearrayinputstream.available();
        bytearrayinputstream.close();
        return l;
    }

    @Override
    public final void a(OutputStream outputstream)
    {
        try
        {
            outputstream.write(content.getBytes());
        }
        catch(Throwable throwable)
        {
            // The interface method declares no checked exceptions. The original exception still
            // propagates unchanged.
            throw rethrowUnchecked(throwable);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T
    {
        // The cast to T is erased, so no conversion happens. The RuntimeException return type only
        // lets callers write "throw".
        throw (T) throwable;
    }

    private final String content;
}
