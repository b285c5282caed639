package unnamed;

import Telvilor.Telvilor_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sends one HTTP GET per start() on its own thread and writes the status and result into the
 * MIDlet's form items.
 */
public final class Translator implements Runnable {
    private Telvilor_2 midlet;
    private Thread thread;
    private HttpConnection connection;
    private String result, url, text, languagePair;    
    private String
        serverUrl = "http://www.lexo.example/aimproc.php",
        errorPrefix;

    /**
     * Constructor.
     */
    public Translator(Telvilor_2 midlet) {
        this.midlet = midlet;
        this.errorPrefix = 
                this.midlet.langid == 0 ?
                    "Connection failed: Please review your WAP access settings."
                :
            "Imposible conectar: Compruebe su configuraci\u00f3n de acceso WAP."
        ;
    }
    
    /**
     * Start method from outside. Creates a new thread and runs it
     */
    public final void start() {
        thread = new Thread(this);
        thread.start(); // calls run()
    }
    
    /**
     * Run method.  Constructs the request URL and passes the response to readResponse().
     */
    public final void run() {
        midlet.get_lblStatus().setText(midlet.capConnecting);
        
        // Indices follow the entry order built in initStrings. With no selection (-1) languagePair
        // keeps its previous value, which is null before the first request.
        switch (midlet.get_frmLanguage().getSelectedIndex()) {
            case 0: languagePair = "en_es";break;
            case 1: languagePair = "en_pt";break;
            case 2: languagePair = "en_de";break;
            case 3: languagePair = "en_fr";break;
            case 4: languagePair = "en_it";break;
            case 5: languagePair = "es_en";break;
            case 6: languagePair = "pt_en";break;
            case 7: languagePair = "de_en";break;
            case 8: languagePair = "fr_en";break;
            case 9: languagePair = "it_en";break;
        }
        
        text = midlet.get_txtWord().getString();
        // encode keeps letters, digits, "-_.~", spaces and '=' and percent-encodes the rest. Then a
        // space becomes '+', and '=' is replaced so it cannot split the txt parameter. Example:
        // "good day" becomes "good+day", and "fish&chips" becomes "fish%26chips".
        text = encode(text);
        text = text.replace(' ', '+');
        text = text.replace('=', '+');
        
        // Example: serverUrl + "?lp=en_es&txt=good+day".
        url = serverUrl + "?lp=" + languagePair + "&txt=" + text;
        System.out.println("> Request sent: " + url);
        
        HttpConnection c = null;
        InputStream in = null;
        try {
            c = connection = (HttpConnection) Connector.open(url);
            connection.setRequestProperty("User-Agent", "Profile/MIDP-2.0 Configuration/CLDC-1.0");
            // Asks for one request per connection.
            connection.setRequestProperty("Connection", "close");
            connection.setRequestMethod(HttpConnection.GET);
            
            in = connection.openInputStream();
            readResponse(connection, in);
            return;
        } catch (Exception e){
            // Any failure, including an IOException from readResponse, shows errorPrefix followed
            // by the exception text.
            midlet.get_lblStatus().setText(errorPrefix + " (" + e.toString() + ")");
            return;
        } finally {
            // Each request closes its own stream and connection, whether it succeeded or failed.
            try {
                if (in != null) in.close();
                if (c != null) c.close();
            } catch (IOException e) { }
        }
    }
    
    /**
     * Percent-encodes the UTF-8 bytes of every character but letters, digits, "-_.~", the space
     * and '='. Example: "a&b c" becomes "a%26b c", and an e with an acute accent becomes "%C3%A9".
     */
    private static String encode(String text) {
        StringBuffer encoded = new StringBuffer();
        try {
            byte[] bytes = text.getBytes("UTF-8");
            for (int i = 0; i < bytes.length; i++) {
                int b = bytes[i] & 0xff;
                if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
                        || "-_.~ =".indexOf(b) >= 0) {
                    encoded.append((char) b);
                } else {
                    // 0x100 gives every byte three hex digits, and the first is dropped.
                    String hex = Integer.toHexString(0x100 | b).substring(1);
                    encoded.append('%').append(hex.toUpperCase());
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Without UTF-8 on the device the text is sent as typed.
            return text;
        }
        return encoded.toString();
    }
    
    
    /**
     * Reads the response that comes from the server using the http connection.
     */
    private void readResponse(HttpConnection c, InputStream stream) throws IOException {
        // read response
        if (c.getResponseCode() == HttpConnection.HTTP_OK){
            // getLength returns -1 when the server sends no length, which selects the read-to-end
            // branch below.
            int length = (int) c.getLength();
            if (length != -1) {
                byte incomingData[] = new byte[length];
                // a single read may return fewer bytes than requested
                int offset = 0;
                while (offset < incomingData.length) {
                    int count = stream.read(incomingData, offset, incomingData.length - offset);
                    // If the stream ends early, the unread tail stays zero bytes and is still
                    // decoded into the string.
                    if (count == -1) break;
                    offset += count;
                }
                // Decoded with the platform default character encoding.
                result = new String(incomingData);
            } else {
                // length unknown: read until the end of the stream
                ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
                int ch;
                while ((ch = stream.read()) != -1) {
                    bytestream.write(ch);
                }
                result = new String(bytestream.toByteArray());
                bytestream.close();
            }
            midlet.get_txtResult().setString(result);
            midlet.get_lblStatus().setText(midlet.capDone);
        } else {
            // A non-200 status shows capError and leaves the result field unchanged.
            midlet.get_lblStatus().setText(midlet.capError); 
        }
        
    }
}
