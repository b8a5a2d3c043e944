/*
 * Splits one line of WSDL/XML text into coloured tokens for the editor by running a small state
 * machine over its characters. The token argument is the state to start in, and the returned byte
 * is the state at the end of the line, so comments, declarations, processing instructions, tags
 * and quoted values can stay open past a line end. Each state change emits the characters since
 * lastOffset as one token of the state being left, and whatever remains is emitted at the end.
 */
package com.tibco.plugin.soap.ui;

import com.tibco.ui.jedit.syntaxcoloring.SyntaxUtilities;
import com.tibco.ui.jedit.syntaxcoloring.TokenMarker;

import javax.swing.text.Segment;

public class WsdlTokenMarker extends TokenMarker
{

    public byte markTokensImpl(byte token, Segment line, int lineIndex)
    {
		char array[] = line.array;
		int offset = line.offset;
		int lastOffset = offset;
		int length = line.count + offset;
		// Only a line that starts inside a tag sets firstAttr. The first ordinary character then
		// switches to the attribute-name state without emitting a token, and the flag is cleared.
		boolean firstAttr = token == 6 ? true : false;
		// Example: for <a x="1"> starting in text, the tokens are "" text, "<a" markup, " x"
		// attribute name, "=" before-value, "\"1\"" double-quoted value, ">" markup, and finally
		// "" text.
		for(int i = offset; i < length; i++)
		{
			int i1 = i + 1;

			char c = array[i];
			switch(token)
			{
			case 0: // text
				switch(c)
				{
				case '&':
					addToken(i - lastOffset, token);
					lastOffset = i;
					token = 5;
					break;

				case '<':
					addToken(i - lastOffset, token);
					lastOffset = i;
					// "<!--" enters the comment state and skips three characters, "<!" enters
					// declaration, "<?" enters processing instruction, and anything else starts
					// tag markup.
					if(SyntaxUtilities.regionMatches(false, line, i1, "!--"))
					{
						token = 1;
						i += 3;
					} else
					if(i1 < length && array[i1] == '!')
					{
						token = 2;
						i++;
					} else
					if(i1 < length && array[i1] == '?')
					{
						token = 8;
						i++;
					} else
					{
						token = 6; // markup declaration
					}
					break;
				}
				break;

			case 6: // markup
				switch(c)
				{
				default:
					if(firstAttr)
					{
						token = 7;
						firstAttr = false;
					}
					break;
				
				case '\t':
				case ' ':
					// Whitespace ends the tag name, and the following text is coloured as an
					// attribute name.
					addToken(i - lastOffset, token);
					lastOffset = i;
					token = 7;
					firstAttr = false;
					break;
				case '>':
					// The closing '>' belongs to the markup token because the length runs to i1;
					// the state then returns to text.
					addToken(i1 - lastOffset, token);
					lastOffset = i1;
					token = 0;
					firstAttr = false;
					break;				
				}
				break;

			case 7: // attribute name
				switch(c)
				{
				// The '=' itself starts the before-value token.
				case '=':
					addToken(i - lastOffset, token);
					lastOffset = i;
					token = 9;
					break; // store the '='

				case '>':
					addToken(i1 - lastOffset, token);
					lastOffset = i1;
					token = 0;
					break;

				// A '/' returns to markup, so a closing "/>" is coloured as markup and its '>' is
				// then handled by the markup state.
				case '/':
					addToken(i - lastOffset, token);
					lastOffset = i;
					token = 6;
					break;
				}
				break;

			case 9: // before attribute value
				switch(c)
				{
				// Both quote characters belong to the value token: the opening quote starts it and
				// the closing quote is included through i1.
				case '"':
					addToken(i - lastOffset, token);
					lastOffset = i;
					token = 3;
					break;

				case '\'':
					addToken(i - lastOffset, token);
					lastOffset = i;
					token = 4;
					break;
				}
				break;

			case 3: // double-quoted value
				if(c == '"')
				{
					addToken(i1 - lastOffset, token);
					lastOffset = i1;
					token = 6;
				}
				break;

			case 4: // single-quoted value
				if(c == '\'')
				{
					addToken(i1 - lastOffset, token);
					lastOffset = i1;
					token = 6;
				}
				break;

			case 1: // comment
				// The comment token runs through the closing "-->", so its three characters are
				// included.
				if(SyntaxUtilities.regionMatches(false, line, i, "-->"))
				{
					addToken(i + 3 - lastOffset, token);
					lastOffset = i + 3;
					token = 0;
				}
				break;

			case 2: // declaration
				if(SyntaxUtilities.regionMatches(false, line, i, ">"))
				{
					addToken(i1 - lastOffset, token);
					lastOffset = i1;
					token = 0;
				}
				break;

			case 8: // processing instruction
				// The processing-instruction token runs through the closing "?>".
				if(SyntaxUtilities.regionMatches(false, line, i, "?>"))
				{
					addToken(i + 2 - lastOffset, token);
					lastOffset = i + 2;
					token = 0;
				}
				break;

			case 5: // entity
				// The entity token runs through ';'. For example, "&amp;" is one token.
				if(c == ';')
				{
					addToken(i1 - lastOffset, token);
					lastOffset = i1;
					token = 0;
				}
				break;

			default:
				throw new InternalError("Invalid state: " + token);
			}
		}

		switch(token)
		{
		// An entity left open at the line end is emitted as token type 10, and the state returns
		// to text, so entities never continue onto the next line.
		case 5: // unterminated entity
			addToken(length - lastOffset, (byte)10);
			token = 0;
			break;

		default:
			addToken(length - lastOffset, token);
			break;
		}
		return token;
    }
}
