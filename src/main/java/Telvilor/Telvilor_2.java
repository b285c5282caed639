package Telvilor;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.netbeans.microedition.lcdui.SplashScreen;

import unnamed.Translator;

/**
 * MIDlet with three screens: a splash, a language-pair list and a translation form. Every screen
 * and command is built lazily by its get_ method and then reused. Commands read their label fields
 * when first built, so they must first be requested after initStrings has set the labels.
 */
public class Telvilor_2 extends MIDlet implements CommandListener {
    
    private Command exitCommand;
    private List languageList;
    private Form mainForm;
    private Command continueCommand;
    private Command listExitCommand;
    private TextField wordField;
    private Command translateCommand;
    private Command backCommand;

    private Image imgSpain, imgEngland, imgItaly, imgFrance, imgGermany, imgPortugal, imgSplash;
    private TextField resultField;
    private StringItem statusItem;
    private SplashScreen splashScreen;
    
    /**
     * Field initializers run in textual order, so this constructor runs before langid's own
     * initializer. It sees langid as 0 whatever value is set later.
     */
    private Translator translator = new Translator(this);
    
    private String
        continueLabel, translateLabel, exitLabel,   backLabel, textLabel, resultLabel, emptyTextMessage;
    
    /**
     * Public because Translator reads these status captions from its worker thread.
     */
    public String 
        capConnecting, capDone, capError;
    
    // User settings
    public int langid = 0; // 0 = ENG ; 1 = SPA

    /**
     * Shows the splash screen and initializes the strings and the language list
     * for the selected user language.
     */
    private void initStrings() {
        
        // The splash is created before any label is set, which is allowed because it uses none of
        // them. Its dismissal, by timeout or by input, reaches commandAction and opens the
        // language list.
        getDisplay().setCurrent(get_frmSplash());

        if (langid == 0) { // English
        
            // These labels must be set before get_frmLanguage below, which builds the Continue and
            // Exit commands from them.
            continueLabel = "Continue";
            translateLabel = "Translate";
            exitLabel = "Exit";
            backLabel = "Back";
            textLabel = "Text";
            resultLabel = "Result";
            emptyTextMessage = "Please enter source text to translate!";

            capConnecting = "Connecting...";
            capDone = "Done.";
            capError = "Error connecting to server, please review your WAP profile.";

            // The order of these ten entries is the index Translator maps to a pair: 0 is en_es, 4
            // is en_it, 5 is es_en and 9 is it_en. Reordering here needs the same change there.
            get_frmLanguage().append("English > Spanish", get_imgSpain());
            get_frmLanguage().append("English > Portuguese", get_imgPortugal());
            get_frmLanguage().append("English > German", get_imgGermany());
            get_frmLanguage().append("English > French", get_imgFrance());        
            get_frmLanguage().append("English > Italian", get_imgItaly());
            get_frmLanguage().append("Spanish > English", get_imgEngland());
            get_frmLanguage().append("Portuguese > English", get_imgEngland());
            get_frmLanguage().append("German > English", get_imgEngland());
            get_frmLanguage().append("French > English", get_imgEngland());        
            get_frmLanguage().append("Italian > English", get_imgEngland());

        } else { // Spanish
        
            continueLabel = "Continuar";
            translateLabel = "Traducir";
            exitLabel = "Salir";
            backLabel = "Atr\u00e1s";
            textLabel = "Texto";
            resultLabel = "Resultado";
            emptyTextMessage = "Por favor ingrese el texto a traducir!";

            capConnecting = "Conectando...";
            capDone = "Listo.";
            capError = "Error conectando al servidor, revisa tu perfil WAP.";

            // Keeps the same entry order as the English branch, because Translator maps by index
            // only.
            get_frmLanguage().append("Ingl\u00e9s > Espa\u00f1ol", get_imgSpain());
            get_frmLanguage().append("Ingl\u00e9s > Portugu\u00e9s", get_imgPortugal());
            get_frmLanguage().append("Ingl\u00e9s > Alem\u00e1n", get_imgGermany());
            get_frmLanguage().append("Ingl\u00e9s > Franc\u00e9s", get_imgFrance());        
            get_frmLanguage().append("Ingl\u00e9s > Italiano", get_imgItaly());
            get_frmLanguage().append("Espa\u00f1ol > Ingl\u00e9s", get_imgEngland());
            get_frmLanguage().append("Portugu\u00e9s > Ingl\u00e9s", get_imgEngland());
            get_frmLanguage().append("Alem\u00e1n > Ingl\u00e9s", get_imgEngland());
            get_frmLanguage().append("Franc\u00e9s > Ingl\u00e9s", get_imgEngland());        
            get_frmLanguage().append("Italiano > Ingl\u00e9s", get_imgEngland());                        
        }
    }

    /**
     * Called by the system to indicate to the MIDlet that the MIDlet is being started by the system.
     */
    public void startApp() {
        // A host calls startApp again on resume. initStrings runs on the first start only, so the
        // list keeps its ten entries and the current screen stays as it was.
        if (languageList == null) {
            initStrings();
        }
    }

    /**
     * Called by the system to indicate to the MIDlet that the MIDlet is being paused by the system.
     */
    public void pauseApp() {
    }

    /**
     * Called by the system to indicate to the MIDlet that the MIDlet is being shut down by the system.
     */
    public void destroyApp(boolean unconditional) {
    }

    /**
     * This method should return an instance of the display.
     */
    public Display getDisplay() {
        return Display.getDisplay(this);
    }

    /**
     * This method should exit the midlet
     */
    public void exitMIDlet() {
        // Clears the current screen before the MIDlet reports itself destroyed.
        getDisplay().setCurrent(null);
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * Returns a initialized instance of exitCommand component.
     * @return the initialized component instance
     */
    public Command get_exitCommand() {
        if (exitCommand == null) {
            exitCommand = new Command(exitLabel, Command.EXIT, 1);
        }
        return exitCommand;
    }

    /**
     * Called by the system to notify a Command has been invoked on a particular Displayable.
     */
    public void commandAction(Command command, Displayable displayable) {
        // Dispatch is by identity of the displayable and the command, so they must be the
        // instances held in these fields.
        if (displayable == languageList) {
            if (command == listExitCommand) {
                exitMIDlet();
                return;
            }
            // An IMPLICIT list sends List.SELECT_COMMAND when an entry is chosen, so picking a
            // pair acts like Continue. Both fields and the status are reset so an earlier result
            // is not shown under a new pair.
            if (command == continueCommand || command == List.SELECT_COMMAND) {
                get_txtWord().setString("");
                get_txtResult().setString("");
                get_lblStatus().setText("Lexo Telvilor - www.lexo.example");
                getDisplay().setCurrent(get_frmMain());
                return;
            }            
            
        }
        if (displayable == mainForm) {
            if (command == translateCommand){
                // Input shorter than two characters, including empty input, only shows
                // emptyTextMessage and sends no request.
                if (get_txtWord().getString().length() < 2) {
                    get_lblStatus().setText(emptyTextMessage);
                    return;
                }
                // The network request runs on a new thread so the event thread is not blocked.
                // Each press starts another thread, even while an earlier one is still running.
                translator.start();
                return;
            }
            if (command == backCommand) {
                getDisplay().setCurrent(get_frmLanguage());
                return;
            }
            // Any other command on the form is ignored.
            return;
        } 
        if (displayable == splashScreen) {
            if (command == SplashScreen.dismissCommand) {
                getDisplay().setCurrent(get_frmLanguage());
                return;
            }
        }
    }

    /**
     * Returns an initialized instance of languageList component.
     * @return the initialized component instance
     */
    public List get_frmLanguage() {
        if (languageList == null) {
            // IMPLICIT makes a selection fire SELECT_COMMAND to this listener.
            languageList = new List("Lexo Telvilor", List.IMPLICIT);
            languageList.addCommand(get_cmdContinue());
            languageList.addCommand(get_cmdExit());
            languageList.setCommandListener(this);
        }
        return languageList;
    }

    /**
     * Returns an initialized instance of mainForm component.
     * @return the initialized component instance
     */
    public Form get_frmMain() {
        if (mainForm == null) {
            // Item order on the form is source text, then result, then status line.
            mainForm = new Form("Lexo Telvilor", new Item[] { get_txtWord(), get_txtResult(), get_lblStatus() });
            mainForm.addCommand(get_cmdTranslate());
            mainForm.addCommand(get_cmdBack());
            mainForm.setCommandListener(this);
        }
        return mainForm;
    }

    /**
     * Returns a initialized instance of continueCommand component.
     * @return the initialized component instance
     */
    public Command get_cmdContinue() {
        if (continueCommand == null) {
            continueCommand = new Command(continueLabel, Command.OK, 1);
        }
        return continueCommand;
    }

    /**
     * Returns a initialized instance of listExitCommand component.
     * @return the initialized component instance
     */
    public Command get_cmdExit() {
        if (listExitCommand == null) {
            listExitCommand = new Command(exitLabel, Command.EXIT, 1);
        }
        return listExitCommand;
    }

    /**
     * Returns an initialized instance of wordField component.
     * @return the initialized component instance
     */
    public TextField get_txtWord() {
        if (wordField == null) {
            // Accepts at most 150 characters. The result field allows 250.
            wordField = new TextField(textLabel, null, 150, TextField.ANY);
        }
        return wordField;
    }

    /**
     * Returns a initialized instance of translateCommand component.
     * @return the initialized component instance
     */
    public Command get_cmdTranslate() {
        if (translateCommand == null) {
            translateCommand = new Command(translateLabel, Command.OK, 1);
        }
        return translateCommand;
    }

    /**
     * Returns a initialized instance of backCommand component.
     * @return the initialized component instance
     */
    public Command get_cmdBack() {
        if (backCommand == null) {
            backCommand = new Command(backLabel, Command.BACK, 1);
        }
        return backCommand;
    }

    /**
     * Returns the Spain flag image
     * @return the spain flag image
     */
    public Image get_imgSpain() {
        if (imgSpain == null) {
            try {
                // If loading fails the field stays null, so the next call tries again. List
                // entries and the splash then show no image.
                imgSpain = Image.createImage("/res/flag_spain.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return imgSpain;
    }

    /**
     * Returns the England flag image
     * @return the England flag image
     */
    public Image get_imgEngland() {
        if (imgEngland == null) {
            try {
                imgEngland = Image.createImage("/res/flag_england.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return imgEngland;
    }

    /**
     * Returns the Italy flag image
     * @return the Italy flag image
     */
    public Image get_imgItaly() {
        if (imgItaly == null) {
            try {
                imgItaly = Image.createImage("/res/flag_italy.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return imgItaly;
    }

    /**
     * Returns the France flag image
     * @return the France flag image
     */
    public Image get_imgFrance() {
        if (imgFrance == null) {
            try {
                imgFrance = Image.createImage("/res/flag_france.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return imgFrance;
    }

    /**
     * Returns the Germany flag image
     * @return the Germany flag image
     */
    public Image get_imgGermany() {
        if (imgGermany == null) {
            try {
                imgGermany = Image.createImage("/res/flag_germany.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return imgGermany;
    }

    /**
     * Returns the portugal flag image
     * @return the portugal flag image
     */
    public Image get_imgPortugal() {
        if (imgPortugal == null) {
            try {
                imgPortugal = Image.createImage("/res/flag_portugal.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return imgPortugal;
    }

    /**
     * Returns an initialized instance of resultField component.
     * @return the initialized component instance
     */
    public TextField get_txtResult() {
        if (resultField == null) {
            resultField = new TextField(resultLabel, null, 250, TextField.ANY);
        }
        return resultField;
    }

    /**
     * Returns an initialized instance of statusItem component.
     * @return the initialized component instance
     */
    public StringItem get_lblStatus() {
        if (statusItem == null) {
            // Same text that commandAction restores when the form is opened.
            statusItem = new StringItem(null, "Lexo Telvilor - www.lexo.example");
        }
        return statusItem;
    }

    /**
     * Returns the splash image
     * @return the splash image
     */
    public Image get_imgSplash() {
        if (imgSplash == null) {
            try {
                imgSplash = Image.createImage("/res/splash.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return imgSplash;
    }

    /**
     * Returns an initialized instance of splashScreen component.
     * @return the initialized component instance
     */
    public SplashScreen get_frmSplash() {
        if (splashScreen == null) {
            splashScreen = new SplashScreen(getDisplay());
            splashScreen.setCommandListener(this);
            splashScreen.setFullScreenMode(true);
            splashScreen.setSplashImage(get_imgSplash());

            // Overrides SplashScreen's 5000 ms default. Must be set before the splash is shown,
            // because showNotify reads delay.
            splashScreen.delay = 2000;
        }
        return splashScreen;
    }
}
