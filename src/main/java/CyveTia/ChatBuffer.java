package CyveTia;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.CharWidths;
import calrarel.CalraRel;

public final class ChatBuffer {

    private int originX = 0, originY = 0, width, height, scrollOffset = 0, freeSlots;
    private boolean scrollbarVisible, customFonts;
    private Font font;
    private int lineHeight;
    public static String lastMessage;
    private final int capacity;
    private int writeIndex;
    private String[][] lines;

    static {
        CalraRel.classLoaded("CyveTia.l");
        lastMessage = "";
    }

    public ChatBuffer(int x, int y, int width, int height, Font font,
            int capacity, boolean blurSupported, boolean customFonts) {
        this.width = width;
        this.height = height;
        this.font = font;
        this.scrollbarVisible = true;
        this.customFonts = customFonts;
        this.lineHeight = font.getHeight();
        this.capacity = capacity;
        lines = new String[this.capacity][];
        freeSlots = this.capacity;
    }

    public final void setOrigin(int y, int height) {
        boolean autoscroll = isAtBottom();
        originY = y;
        this.height = height;
        if (autoscroll) {
            scrollTo(-1);
        } else {
            scrollTo(scrollOffset);
        }
    }

    public final boolean scrollTo(int pos) {
        int linesVisible = height / lineHeight;
        int maxOffset = (capacity - freeSlots) - linesVisible;
        int oldOffset = scrollOffset;
        if (maxOffset < 0) {
            maxOffset = 0;
        }
        // -3 scrolls one page down, -2 one page up, any other negative value to the bottom
        if (pos == -3) {
            scrollBy(linesVisible);
        } else if (pos == -2) {
            scrollBy(-linesVisible);
        } else if (pos < 0) {
            scrollOffset = maxOffset;
        } else if (pos > maxOffset) {
            scrollOffset = maxOffset;
        } else {
            scrollOffset = pos;
        }
        if (oldOffset == scrollOffset) {
            return false;
        } else {
            return true;
        }
    }

    public final boolean scrollBy(int delta) {
        if (scrollOffset + delta < 0) {
            return scrollTo(0);
        } else {
            return scrollTo(scrollOffset + delta);
        }
    }

    public final boolean isAtBottom() {
        if (scrollOffset >= ((capacity - freeSlots) - (height / lineHeight))) {
            return true;
        } else {
            return false;
        }
    }

    private void pushLine(String[] line) {
        boolean moveDown = isAtBottom();
        lines[writeIndex] = line;
        writeIndex = (writeIndex + 1) % capacity;
        if (!moveDown && freeSlots == 0) {
            scrollBy(-1);
        }
        if (freeSlots > 0) {
            --freeSlots;
        }
        if (moveDown) {
            scrollTo(-1);
        }
    }

    public final synchronized void addText(String[] words) {
        String[] tmp;
        char color = 0;
        int width = 0, i, j;
        boolean lastWordHasSpace = false;
        Vector lineWords = new Vector(), colors = new Vector();

        //Adding color support
        Font f = font;
        for (i = 0; i < words.length; ++i) {
            String word = null;
            String nextWord = null;
            color = words[i].charAt(0);
            words[i] = words[i].substring(1);
            f = Font.getFont(f.getFace(), (color >> 8) & 0x0f, f.getSize());
            tmp = TextUtil.split(words[i], " ");
            for (j = 0; j < tmp.length; ++j) {
                int spacedWidth = customFonts ? CharWidths.measure(" " + tmp[j])
                        : f.stringWidth(" " + tmp[j]);

                if (nextWord == null) {
                    nextWord = tmp[j];
                    int wordWidth = customFonts ? CharWidths.measure(nextWord)
                            : f.stringWidth(nextWord);
                    if (width + wordWidth > this.width - 5) {
                        if (lastWordHasSpace) {
                            nextWord = " " + nextWord;
                            word = "";
                            width = 0;
                            lastMessage += " " + nextWord;
                            if (lastMessage.length() > ServerConfig.tempLines) {
                                lastMessage = "";
                            }
                        } else {
                            // break the word at the first character that no longer fits
                            int l;
                            if (customFonts) {
                                for (l = 1; width + CharWidths.measure(nextWord.substring(0, l)) < this.width - 5; ++l) {
                                }
                            } else {
                                for (l = 1; width + f.stringWidth(nextWord.substring(0, l)) < this.width - 5; ++l) {
                                }
                            }
                            word = nextWord.substring(0, l - 1);
                            nextWord = " " + nextWord.substring(l - 1);
                            width = 0;
                        }
                    }
                    if (customFonts) {
                        width += CharWidths.measure(nextWord);
                    } else {
                        width += f.stringWidth(nextWord);
                    }
                } else if (width + spacedWidth > this.width - 5) {
                    word = nextWord;
                    nextWord = " " + tmp[j];
                    width = customFonts ? CharWidths.measure(nextWord)
                            : f.stringWidth(nextWord);
                } else {
                    nextWord = nextWord + " " + tmp[j];
                    width += spacedWidth;
                }

                while (word != null) {
                    if (!word.equals("")) {
                        lineWords.addElement(word);
                        colors.addElement(new Character(color));
                    }
                    String[] line = new String[lineWords.size()];
                    for (int k = 0; k < line.length; ++k) {
                        line[k] = String.valueOf(((Character) colors.elementAt(k)).charValue()) + String.valueOf(lineWords.elementAt(k));
                    }
                    pushLine(line);
                    lineWords.removeAllElements();
                    colors.removeAllElements();

                    if (customFonts ? CharWidths.measure(nextWord)
                            > this.width - 5 : f.stringWidth(nextWord)
                            > this.width - 5) {
                        int l;
                        for (l = 1; (customFonts ? CharWidths.measure(nextWord.substring(0, l))
                                : f.stringWidth(nextWord.substring(0, l))) < this.width - 5; ++l) {
                        }
                        word = nextWord.substring(0, l - 1);
                        nextWord = " " + nextWord.substring(l - 1);
                        width = customFonts ? CharWidths.measure(nextWord)
                                : f.stringWidth(nextWord);
                    } else {
                        word = null;
                    }
                }
            }
            lineWords.addElement(nextWord);
            colors.addElement(new Character(color));
            lastMessage += " " + nextWord;
            if (lastMessage.length() > ServerConfig.tempLines) {
                lastMessage = "";
            }
            if (nextWord.length() > 0
                    && nextWord.charAt(nextWord.length() - 1) == ' ') {
                lastWordHasSpace = true;
            } else {
                lastWordHasSpace = false;
            }
        }

        if (lineWords.size() > 0 && colors.size() > 0) {
            String[] line = new String[lineWords.size()];
            for (int k = 0; k < line.length; ++k) {
                line[k] = String.valueOf(((Character) colors.elementAt(k)).charValue()) + String.valueOf(lineWords.elementAt(k));
            }
            pushLine(line);
            lineWords.removeAllElements();
            colors.removeAllElements();
        }
    }

    public final void paint(Graphics g) {
        String[] line;
        int linesVisible = height / lineHeight;
        int line_top = 0;
        int y = originX;
        g.setFont(font);
        g.setColor(0x000000);

        for (int i = 0;; ++i) {

            if (i < linesVisible) {
                y = originX + 1;
                line_top = originY + i * lineHeight;
                int lineNr = (writeIndex + freeSlots + scrollOffset + i)
                        % lines.length;
                String lastColor = "\u0000";
                line = lines[lineNr];

                if (line == null) {
                    break;
                }

                // continuation lines are indented by one space
                if (line[0].charAt(1) == ' ') {
                    if (customFonts) {
                        y += CharWidths.measure(" ");
                    } else {
                        y += g.getFont().stringWidth(" ");
                    }
                }

                for (int j = 0; j < line.length; j++) {
                    char color = line[j].charAt(0);
                    String word = line[j].substring(1);
                    if (word.charAt(0) == ' ' && j == 0) {
                        word = word.substring(1);
                    }

                    if (color != lastColor.charAt(0)) {
                        g.setFont(Font.getFont(font.getFace(), (color >> 8) & 0x0f, font.getSize()));
                        g.setColor(colorFor((color >> 4) & 0x0f));
                        if (customFonts) {
                            g.fillRect(y, line_top, CharWidths.measure(word), lineHeight - ChannelWindow.font.getHeight() + 1);
                        } else {
                            g.fillRect(y, line_top, g.getFont().stringWidth(word), lineHeight - ChannelWindow.font.getHeight());
                        }
                        g.setColor(colorFor(color & 0x0f));
                        lastColor = String.valueOf(color);
                    }
                    if (customFonts) {
                        drawString(word, y, line_top, color & 0x0f, g);

                        y += CharWidths.measure(word);
                    } else {
                        g.drawString(word, y, line_top,
                                Graphics.TOP | Graphics.LEFT);
                        y += g.getFont().stringWidth(word);
                    }
                }

            } else {
                break;
            }
        }

        if (scrollbarVisible && capacity - freeSlots > linesVisible) {
            int yScrollbar = scrollOffset
                    * height
                    / ((capacity - freeSlots) - linesVisible + 1) + 1;
            g.setColor(200, 200, 200);
            g.fillRect(width - 3, originY, 2, height);
            g.setColor(0, 0, 0);
            g.fillRect(width - 3, originY + yScrollbar, 2, 10);
        }
    }

    private static int colorFor(int index) {
        switch (index & 0x0f) {
            case 0:
                return 0x000000; // Black
            case 1:
                return 0xAA0000; // Red
            case 2:
                return 0x00D200; // Green
            case 3:
                return 0xAA5522; // Brown
            case 4:
                return 0x0000AA; // Blue
            case 5:
                return 0xAA00AA; // Purple
            case 6:
                return 0x00AAAA; // Teal
            case 7:
                return 0xAAAAAA; // Silver
            case 8:
                return 0x444444; // Dark Grey
            case 9:
                return 0xFF4444; // Bright Red
            case 10:
                return 0x44FF44; // Bright Green
            case 11:
                return 0xFFFF44; // Bright Yellow
            case 12:
                return 0x4444FF; // Bright Blue
            case 13:
                return 0xFF44FF; // Bright Purple
            case 14:
                return 0x44FFFF; // Bright Teal
            case 15:
                return 0xAFEEEE; // Light Cyan
            default:
                return 0xFFFFFF; // White
        }
    }

    private void drawString(String word, int x, int y, int color, Graphics g) {
        int clipX = g.getClipX(), clipY = g.getClipY(), clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();

        for (int i = 0; i < word.length(); ++i) {
            int c = word.charAt(i) - 1;
            char c2 = (char) (c + 1);
            if (c2 == '\n' || c2 == '\r') {
                continue;
            }
            switch (c) {
                case 1024:
                    c = 167;
                    break;
                case 1104:
                    c = 183;
                    break;
            }
            if (c > 0x0400) {
                c = c - 0x0350;
            }
            if (c > 0x001e && c < 0x007f) {
                c = c - 0x001f;
            }
            if (c > 0x00a6 && c < 0x00ac) {
                c = c - 0x0046;
            }
            if (c == 0x00b7) {
                c = c - 0x0052;
            }
            if (c > 0x00be) {
                c = c - 0x0058;
            }

            int cw;
            // the glyph range is empty, so no glyph is drawn
            if (c >= 0 && c < 0) {
                cw = CharWidths.widths[c];
                if (c > 0) {
                    //setup clipping
                    int dx = x - CharWidths.offsets_x[c];
                    int dy = y - CharWidths.offsets_y[c];
                    if (x < clipX) {
                        if (x + cw <= clipX) {
                            x += cw;
                            continue;
                        }
                        cw -= (clipX - x);
                        x = clipX;
                    }
                    if (x + cw > clipX + clipWidth) {
                        if (x >= clipX + clipWidth) {
                            break;
                        }
                        cw = clipX + clipWidth - x;
                    }
                    g.setClip(x, y, cw, 0);
                    g.drawImage(null, dx, dy, Graphics.LEFT | Graphics.TOP);
                }
                x += cw;
            }
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("CyveTia.l");
        lastMessage = "";
    }

    public static void staticSuperCleaningRoutine() {
        lastMessage = null;
    }
}
