/*
 * Publishes the script-visible type names of this extension, resolves each name to the class that
 * implements it, and gives the locations of the help text files. allTypes lists 39 names, and
 * lookup maps exactly those 39 names to JMo_ classes. The two must be edited together: a name
 * added to only one of them is either listed but unresolvable, or resolvable but never listed. The
 * class holds no state, so its methods can be called in any order.
 */
package org.quatevia.ext;

import org.quatevia.apix.HELP_FILE;
import org.quatevia.apix.TypeDictionary;
import org.quatevia.ext.db.JMo_DBResult;
import org.quatevia.ext.db.JMo_HSqlDB;
import org.quatevia.ext.db.JMo_MySQL;
import org.quatevia.ext.db.JMo_SQLite3;
import org.quatevia.ext.ftp.JMo_FtpClient;
import org.quatevia.ext.ftp.JMo_FtpRemotePath;
import org.quatevia.ext.ftp.JMo_FtpsClient;
import org.quatevia.ext.jci.JMo_JCI_Janino;
import org.quatevia.ext.jci.JMo_JCI_Result;
import org.quatevia.ext.jci.JMo_JCI_Source;
import org.quatevia.ext.jci.JMo_JCI_Target;
import org.quatevia.ext.marytts.JMo_MaryTTS;
import org.quatevia.ext.neuroph.JMo_Neuroph_MultiLayerPerceptron;
import org.quatevia.ext.neuroph.JMo_Neuroph_Perceptron;
import org.quatevia.ext.neuroph.JMo_Neuroph_TrainSet;
import org.quatevia.ext.pdf.create.JMo_IText_Document;
import org.quatevia.ext.pdf.create.constant.JMo_IText_Font;
import org.quatevia.ext.pdf.create.constant.JMo_IText_PageSize;
import org.quatevia.ext.pdf.create.page.JMo_IText_Page;
import org.quatevia.ext.pdf.create.page.item.JMo_IText_ItemCircle;
import org.quatevia.ext.pdf.create.page.item.JMo_IText_ItemImage;
import org.quatevia.ext.pdf.create.page.item.JMo_IText_ItemLine;
import org.quatevia.ext.pdf.create.page.item.JMo_IText_ItemRectangle;
import org.quatevia.ext.pdf.create.page.item.JMo_IText_ItemText;
import org.quatevia.ext.pdf.create.text.JMo_IText_TextChunk;
import org.quatevia.ext.pdf.create.text.JMo_IText_TextParagraph;
import org.quatevia.ext.pdf.create.text.JMo_IText_TextPhrase;
import org.quatevia.ext.pdf.fill.JMo_PdfFiller;
import org.quatevia.ext.swt.core.JMo_SWT_Main;
import org.quatevia.ext.swt.layout.JMo_SWT_LayoutBorder;
import org.quatevia.ext.swt.layout.JMo_SWT_LayoutGrid;
import org.quatevia.ext.swt.widget.control.JMo_SWT_Button;
import org.quatevia.ext.swt.widget.control.JMo_SWT_Label;
import org.quatevia.ext.swt.widget.control.JMo_SWT_ProgressBar;
import org.quatevia.ext.swt.widget.control.JMo_SWT_Scale;
import org.quatevia.ext.swt.widget.control.JMo_SWT_Slider;
import org.quatevia.ext.swt.widget.control.scroll.JMo_SWT_TextField;
import org.quatevia.ext.swt.widget.control.scroll.composite.JMo_SWT_ComboBox;
import org.quatevia.ext.swt.widget.control.scroll.composite.JMo_SWT_Spinner;
import org.quatevia.object.A_Object;

/**
 * Dictionary of the custom types of this extension.
 */
public class Types implements TypeDictionary {

    /**
     * Returns the names in the same order as the cases in lookup, sorted by name. A new array is
     * built on each call, so a caller that changes the returned array does not change what later
     * calls return.
     */
    public String[] allTypes() {
        return new String[] {
            "DBResult",
            "FtpClient",
            "FtpRemotePath",
            "FtpsClient",
            "HSqlDB",
            "IText_Document",
            "IText_Font",
            "IText_ItemCircle",
            "IText_ItemImage",
            "IText_ItemLine",
            "IText_ItemRectangle",
            "IText_ItemText",
            "IText_Page",
            "IText_PageSize",
            "IText_TextChunk",
            "IText_TextParagraph",
            "IText_TextPhrase",
            "JCI_Janino",
            "JCI_Result",
            "JCI_Source",
            "JCI_Target",
            "MaryTTS",
            "MySQL",
            "Neuroph_MultiLayerPerceptron",
            "Neuroph_Perceptron",
            "Neuroph_TrainSet",
            "PdfFiller",
            "SQLite3",
            "SWT_Button",
            "SWT_ComboBox",
            "SWT_Label",
            "SWT_LayoutBorder",
            "SWT_LayoutGrid",
            "SWT_Main",
            "SWT_ProgressBar",
            "SWT_Scale",
            "SWT_Slider",
            "SWT_Spinner",
            "SWT_TextField"
        };
    }

    /**
     * Matching is exact and case-sensitive. "SWT_Button" gives JMo_SWT_Button.class, while
     * "swt_button" or an unlisted name such as "Foo" falls to the default and yields null, so
     * callers must check the result before using it.
     */
    public Class<? extends A_Object> lookup(String typename) {
        // A switch on a String throws NullPointerException when typename is null, before any case
        // is tried, so null input never reaches the default branch.
        switch (typename) {
            case "DBResult": return JMo_DBResult.class;
            case "FtpClient": return JMo_FtpClient.class;
            case "FtpRemotePath": return JMo_FtpRemotePath.class;
            case "FtpsClient": return JMo_FtpsClient.class;
            case "HSqlDB": return JMo_HSqlDB.class;
            case "IText_Document": return JMo_IText_Document.class;
            case "IText_Font": return JMo_IText_Font.class;
            case "IText_ItemCircle": return JMo_IText_ItemCircle.class;
            case "IText_ItemImage": return JMo_IText_ItemImage.class;
            case "IText_ItemLine": return JMo_IText_ItemLine.class;
            case "IText_ItemRectangle": return JMo_IText_ItemRectangle.class;
            case "IText_ItemText": return JMo_IText_ItemText.class;
            case "IText_Page": return JMo_IText_Page.class;
            case "IText_PageSize": return JMo_IText_PageSize.class;
            case "IText_TextChunk": return JMo_IText_TextChunk.class;
            case "IText_TextParagraph": return JMo_IText_TextParagraph.class;
            case "IText_TextPhrase": return JMo_IText_TextPhrase.class;
            case "JCI_Janino": return JMo_JCI_Janino.class;
            case "JCI_Result": return JMo_JCI_Result.class;
            case "JCI_Source": return JMo_JCI_Source.class;
            case "JCI_Target": return JMo_JCI_Target.class;
            case "MaryTTS": return JMo_MaryTTS.class;
            case "MySQL": return JMo_MySQL.class;
            case "Neuroph_MultiLayerPerceptron": return JMo_Neuroph_MultiLayerPerceptron.class;
            case "Neuroph_Perceptron": return JMo_Neuroph_Perceptron.class;
            case "Neuroph_TrainSet": return JMo_Neuroph_TrainSet.class;
            case "PdfFiller": return JMo_PdfFiller.class;
            case "SQLite3": return JMo_SQLite3.class;
            case "SWT_Button": return JMo_SWT_Button.class;
            case "SWT_ComboBox": return JMo_SWT_ComboBox.class;
            case "SWT_Label": return JMo_SWT_Label.class;
            case "SWT_LayoutBorder": return JMo_SWT_LayoutBorder.class;
            case "SWT_LayoutGrid": return JMo_SWT_LayoutGrid.class;
            case "SWT_Main": return JMo_SWT_Main.class;
            case "SWT_ProgressBar": return JMo_SWT_ProgressBar.class;
            case "SWT_Scale": return JMo_SWT_Scale.class;
            case "SWT_Slider": return JMo_SWT_Slider.class;
            case "SWT_Spinner": return JMo_SWT_Spinner.class;
            case "SWT_TextField": return JMo_SWT_TextField.class;
            // Null signals a name this dictionary does not define; no exception is thrown for
            // unknown names.
            default: return null;
        }
    }

    /**
     * Maps each help category to a resource path. Every path is absolute, with a leading slash,
     * and sits under /org/quatevia/ext/, the directory that matches this class's package, so the
     * four text files must ship in that package folder. NEW maps to constructors.txt rather than
     * to a file named after the constant.
     */
    public String helpFile(org.quatevia.apix.HELP_FILE hf) {
        // This switch expression has no default and compiles only because these four cases cover
        // every HELP_FILE constant. Adding a constant to HELP_FILE stops this method compiling
        // until a matching case is added here. A null hf throws NullPointerException.
        return switch (hf) {
            case TYPES -> "/org/quatevia/ext/types.txt";
            case EXTENDS -> "/org/quatevia/ext/extends.txt";
            case NEW -> "/org/quatevia/ext/constructors.txt";
            case FUNCTIONS -> "/org/quatevia/ext/functions.txt";
        };
    }
}
