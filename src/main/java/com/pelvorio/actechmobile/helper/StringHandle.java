/*
 * Turns device reply strings into Input and Output model objects, changing the passed object in
 * place and returning it. The two code-based methods read a three-digit code at the start of the
 * reply and set a port number and a status word, using port 0 and "NA" for any other code.
 * identifyRelayStatus works differently: it uses the port already set on the Output, so callers
 * must set that port first.
 */
package com.pelvorio.actechmobile.helper;

import com.pelvorio.actechmobile.model.Input;
import com.pelvorio.actechmobile.model.Output;

public class StringHandle
{

    // Codes 301-304 report inputs 1-4 going high, 305-308 going low.
    public Input identifyInputSignal(Input input, String response)
    {
        // Replies shorter than three characters throw StringIndexOutOfBoundsException, and
        // non-digit prefixes throw NumberFormatException. For example, "305..." parses to 305,
        // which gives port 1 and LOW.
        int res = Integer.parseInt(response.substring(0, 3));
        switch (res)
        {
            case 301:
                input.setPort(1);
                input.setStatus("HIGH");
                break;
            case 302:
                input.setPort(2);
                input.setStatus("HIGH");
                break;
            case 303:
                input.setPort(3);
                input.setStatus("HIGH");
                break;
            case 304:
                input.setPort(4);
                input.setStatus("HIGH");
                break;
            case 305:
                input.setPort(1);
                input.setStatus("LOW");
                break;
            case 306:
                input.setPort(2);
                input.setStatus("LOW");
                break;
            case 307:
                input.setPort(3);
                input.setStatus("LOW");
                break;
            case 308:
                input.setPort(4);
                input.setStatus("LOW");
                break;
            // Any unlisted code resets the object, so an earlier port and status are not kept.
            default:
                input.setPort(0);
                input.setStatus("NA");
                break;
        }
        return input;
    }

    // Codes 411-414 report relays 1-4 switched on, 415-418 switched off.
    public Output identifyRelayReply(Output output, String response) {
        // Same prefix parsing as for inputs. For example, "416" gives port 2 and OFF.
        int res = Integer.parseInt(response.substring(0, 3));
        switch (res)
        {
            case 411:
                output.setPort(1);
                output.setStatus("ON");
                break;
            case 412:
                output.setPort(2);
                output.setStatus("ON");
                break;
            case 413:
                output.setPort(3);
                output.setStatus("ON");
                break;
            case 414:
                output.setPort(4);
                output.setStatus("ON");
                break;
            case 415:
                output.setPort(1);
                output.setStatus("OFF");
                break;
            case 416:
                output.setPort(2);
                output.setStatus("OFF");
                break;
            case 417:
                output.setPort(3);
                output.setStatus("OFF");
                break;
            case 418:
                output.setPort(4);
                output.setStatus("OFF");
                break;
            default:
                output.setPort(0);
                output.setStatus("NA");
                break;
        }
        return output;
    }

    public Output identifyRelayStatus(Output output, String response) {
        // For port 3 the marker is "RELAY3: ", so an unset port searches for "RELAY0: ".
        String marker = "RELAY" + output.getPort() + ": ";
        // lastIndexOf makes the last mention of this relay win when the reply lists it more than
        // once.
        int pos = response.lastIndexOf(marker);
        if (pos >= 0)
        {
            // Read the state text that follows the relay marker
            int start = pos + marker.length();
            // Takes at most three characters, cut short at the end of the reply. For example,
            // "RELAY3: ON" yields "ON". "OFF" never contains "ON", so the order of the checks is
            // safe.
            String res = response.substring(start, Math.min(start + 3, response.length()));
            if(res.contains("ON"))
            {
                output.setStatus("ON");
            }
            else if(res.contains("OFF"))
            {
                output.setStatus("OFF");
            }
        }
        // If the marker is missing, or the text is neither ON nor OFF, the existing status is left
        // unchanged.
        return output;
    }
}
