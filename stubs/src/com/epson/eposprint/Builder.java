package com.epson.eposprint;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Epson ePOS print SDK's Builder: collects a receipt's text, its line feeds and
 * the closing paper cut (ESC/POS GS V 0). Alignment, size and style only shape the paper, so they
 * are not kept.
 */
public class Builder {
    public static final int FALSE = 0;
    public static final int TRUE = 1;
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int CUT_FEED = 1;

    private final ByteArrayOutputStream data = new ByteArrayOutputStream();

    public Builder(String printerModel, int lang) {
    }

    public void addTextAlign(int align) {
    }

    public void addTextSize(int width, int height) {
    }

    public void addTextStyle(int reverse, int underline, int bold, int color) {
    }

    public void addText(String text) {
        data.writeBytes(text.getBytes(StandardCharsets.UTF_8));
    }

    public void addFeedLine(int lines) {
        for (int i = 0; i < lines; i++)
            data.write('\n');
    }

    public void addCut(int type) {
        data.writeBytes(new byte[]{0x1D, 'V', 0});
    }

    byte[] getData() {
        return data.toByteArray();
    }
}
