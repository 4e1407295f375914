/*
 * Routes header name/value pairs to one of three sinks chosen by mode, where mode 1 filters and
 * flattens each header's value list and then hands single strings to a second writer.
 */
package app.http

import app.evsator.HeaderValuesBuilder
import httpconstants.HeaderConstants
import httpheaders.MultiValueHeaders
import java.net.HttpURLConnection

// mode 0 appends to a values builder, mode 1 forwards header lists to another writer, any other mode adds request properties to a connection.
internal class HeaderWriter(val mode: Int, val target: Any) : Function2<String, Any, Unit>
{
    override fun invoke(p1: String, p2: Any)
    {
        when(mode)
        {
            0 ->
            {
                this.target as HeaderValuesBuilder

                val values = p2 as List<String>
                this.target.appendAll(p1, values)
            }

            1 ->
            {
                // The target writer receives String values, so it must use the connection mode;
                // modes 0 and 1 would fail their List cast.
                writeHeaderToHttpStringValues(p1, p2 as List<String>, this.target as HeaderWriter)
            }

            else ->
            {
                this.target as HttpURLConnection

                val value = p2 as String
                this.target.addRequestProperty(p1, value)
            }
        }
    }

    private fun writeHeaderToHttpStringValues(name: String, values: List<String>, httpHeaderWriter: HeaderWriter)
    {
        val skipped = HeaderConstants.contentHeaders

        // Content-Length and Content-Type are dropped here, and the name match is exact and
        // case-sensitive.
        if (name != "Content-Length" && name != "Content-Type")
        {
            val multiValues = MultiValueHeaders.names.contains(name)

            if (multiValues)
            {
                for (value in values)
                {
                    httpHeaderWriter.invoke(name, value)
                }
            }
            else
            {
                val separatorString = if ("Cookie" == name)
                {
                    "; "
                } else
                {
                    ","
                }

                // For example, Cookie values a=1 and b=2 become "a=1; b=2", while other names join
                // with a bare comma.
                httpHeaderWriter.invoke(name, values.joinToString(separatorString))
            }
        }
    }
}
