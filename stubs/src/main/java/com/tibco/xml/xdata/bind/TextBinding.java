// Stand-in for the host engine's API: literal text in a binding tree (xsl:text); its formula is the text.
package com.tibco.xml.xdata.bind;

public class TextBinding extends ControlBinding {
    public TextBinding(BindingElementInfo info, String text) {
        super(xsl("text"));
        setFormula(text);
    }

    @Override
    public void format(com.tibco.xml.channel.infoset.XmlContentHandler handler) throws org.xml.sax.SAXException {
        handler.startElement(xslName(), null, null);
        handler.text(getFormula(), false);
        handler.endElement(xslName(), null, null);
    }
}
