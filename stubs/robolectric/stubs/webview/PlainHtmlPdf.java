/*
 * Stand-in for the WebView's printing: lays out the text of an HTML page (headings, paragraphs and
 * table rows, each cell in its own bordered column) on PDF pages with Apache PDFBox and its standard
 * Helvetica fonts. No CSS, images or scripts; the text stays extractable.
 */
package stubs.webview;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PlainHtmlPdf {

    private static final float MARGIN = 36f;
    private static final float CELL_PAD = 3f;
    private static final float TABLE_FONT_SIZE = 9f;
    private static final float TEXT_FONT_SIZE = 10f;

    private static final Pattern SKIPPED = Pattern.compile(
            "<!--.*?-->|<![^>]*>|<(script|style|head|template)\\b[^>]*>.*?</\\1\\s*>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /**
     * Attributes are matched but ignored, so elements hidden by a hidden attribute or an inline
     * style still print here, where a WebView would leave them out.
     */
    private static final Pattern TAG = Pattern.compile("<(/?)([a-zA-Z][a-zA-Z0-9]*)[^>]*>");
    /**
     * Only references ending in ';' match, so a legacy form such as &amp written without the
     * semicolon stays literal, while a WebView decodes it.
     */
    private static final Pattern ENTITY = Pattern.compile("&(#[xX][0-9a-fA-F]+|#[0-9]+|[a-zA-Z]+);");
    private static final Map<String, String> ENTITIES = new HashMap<>();
    /**
     * li, hr and pre only break the text here. No bullet or number marks a list item, no rule is
     * drawn and pre text is collapsed like any other, whereas a WebView draws markers and a rule
     * and keeps pre whitespace.
     */
    private static final List<String> BLOCK_TAGS = List.of("p", "div", "br", "hr", "li", "ul", "ol", "dl", "dt",
            "dd", "section", "article", "header", "footer", "nav", "main", "aside", "caption", "center",
            "blockquote", "pre", "form", "figure", "body", "h1", "h2", "h3", "h4", "h5", "h6");
    private static final List<String> TABLE_TAGS = List.of("table", "thead", "tbody", "tfoot", "tr");

    static {
        // Only these named entities are decoded. Any other, such as &eacute;, stays as written in
        // the text, while a WebView decodes every named HTML entity.
        String[][] pairs = {{"nbsp", " "}, {"amp", "&"}, {"lt", "<"}, {"gt", ">"}, {"quot", "\""},
                {"apos", "'"}, {"lsquo", "\u2018"}, {"rsquo", "\u2019"}, {"ldquo", "\u201C"},
                {"rdquo", "\u201D"}, {"ndash", "\u2013"}, {"mdash", "\u2014"}, {"bull", "\u2022"},
                {"hellip", "\u2026"}, {"copy", "\u00A9"}, {"reg", "\u00AE"}, {"times", "\u00D7"},
                {"deg", "\u00B0"}, {"euro", "\u20AC"}, {"pound", "\u00A3"}};
        for (String[] pair : pairs) {
            ENTITIES.put(pair[0], pair[1]);
        }
    }

    private PlainHtmlPdf() {
    }

    /** A line of text (heading level 0 for a paragraph) or a table row. */
    private static final class Block {
        final String text;
        final int heading;
        final List<String> cells;
        final boolean headerRow;

        Block(String text, int heading, List<String> cells, boolean headerRow) {
            this.text = text;
            this.heading = heading;
            this.cells = cells;
            this.headerRow = headerRow;
        }
    }

    /** Turns the page's markup into blocks in document order. */
    private static final class Parser {
        final List<Block> blocks = new ArrayList<>();
        final StringBuilder text = new StringBuilder();
        int heading;
        List<String> row;
        boolean headerRow;
        StringBuilder cell;

        void flushText() {
            String t = collapse(text.toString());
            text.setLength(0);
            if (!t.isEmpty()) {
                blocks.add(new Block(t, heading, null, false));
            }
        }

        void endCell() {
            if (cell != null) {
                StringBuilder lines = new StringBuilder();
                // Splitting on every '\n' also turns newlines written in the cell's markup into
                // line breaks, where a WebView folds them into a space.
                for (String line : cell.toString().split("\n")) {
                    String t = collapse(line);
                    if (!t.isEmpty()) {
                        lines.append(lines.length() > 0 ? "\n" : "").append(t);
                    }
                }
                row.add(lines.toString());
                cell = null;
            }
        }

        void endRow() {
            endCell();
            if (row != null && !row.isEmpty()) {
                blocks.add(new Block(null, 0, row, headerRow));
            }
            row = null;
            headerRow = false;
        }

        List<Block> parse(String html) {
            String body = SKIPPED.matcher(html).replaceAll(" ");
            Matcher m = TAG.matcher(body);
            int at = 0;
            while (m.find()) {
                addText(decode(body.substring(at, m.start())));
                at = m.end();
                boolean closing = !m.group(1).isEmpty();
                String tag = m.group(2).toLowerCase();
                if (tag.equals("td") || tag.equals("th")) {
                    if (closing) {
                        endCell();
                    } else {
                        if (row == null) {
                            flushText();
                            row = new ArrayList<>();
                        }
                        endCell();
                        cell = new StringBuilder();
                        // A single th makes the whole row bold, while a WebView bolds only the th
                        // cells themselves.
                        headerRow |= tag.equals("th");
                    }
                } else if (TABLE_TAGS.contains(tag)) {
                    flushText();
                    endRow();
                } else if (BLOCK_TAGS.contains(tag)) {
                    if (cell != null) {
                        cell.append('\n');
                    } else {
                        flushText();
                        if (tag.length() == 2 && tag.charAt(0) == 'h' && Character.isDigit(tag.charAt(1))) {
                            heading = closing ? 0 : tag.charAt(1) - '0';
                        }
                    }
                }
            }
            addText(decode(body.substring(at)));
            endRow();
            flushText();
            return blocks;
        }

        void addText(String t) {
            if (cell != null) {
                cell.append(t);
            } else if (row == null) {
                text.append(t);
            }
            // Text between cells of a row (whitespace in markup) is dropped.
        }
    }

    static byte[] render(String html, float pageWidth, float pageHeight) throws IOException {
        List<Block> blocks = new Parser().parse(html);
        try (PDDocument document = new PDDocument()) {
            Writer writer = new Writer(document, pageWidth, pageHeight);
            boolean inTable = false;
            for (Block block : blocks) {
                if (block.cells != null) {
                    writer.row(block.cells, block.headerRow);
                    inTable = true;
                } else {
                    if (inTable) {
                        writer.y -= TEXT_FONT_SIZE;
                        inTable = false;
                    }
                    writer.paragraph(block.text, block.heading);
                }
            }
            writer.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        }
    }

    private static final class Writer {
        final PDDocument document;
        final float pageWidth;
        final float pageHeight;
        final PDType1Font regular = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
        final PDType1Font bold = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
        PDPageContentStream stream;
        float y;

        Writer(PDDocument document, float pageWidth, float pageHeight) throws IOException {
            this.document = document;
            this.pageWidth = pageWidth;
            this.pageHeight = pageHeight;
            newPage();
        }

        void newPage() throws IOException {
            close();
            PDPage page = new PDPage(new PDRectangle(pageWidth, pageHeight));
            document.addPage(page);
            stream = new PDPageContentStream(document, page);
            stream.setLineWidth(0.5f);
            y = pageHeight - MARGIN;
        }

        void close() throws IOException {
            if (stream != null) {
                stream.close();
                stream = null;
            }
        }

        void paragraph(String text, int heading) throws IOException {
            PDType1Font font = heading > 0 ? bold : regular;
            // Headings come out as h1 16, h2 14, h3 12 and h4 to h6 11 points, all larger than the
            // 10-point text. A WebView's default h5 and h6 are smaller than body text.
            float size = heading > 0 ? Math.max(TEXT_FONT_SIZE + 1, 18 - 2 * heading) : TEXT_FONT_SIZE;
            float leading = size * 1.3f;
            if (heading > 0) {
                y -= size * 0.5f;
            }
            for (String line : wrap(text, font, size, pageWidth - 2 * MARGIN)) {
                if (y - leading < MARGIN) {
                    newPage();
                }
                y -= leading;
                show(line, font, size, MARGIN, y + size * 0.25f);
            }
        }

        void row(List<String> cells, boolean header) throws IOException {
            PDType1Font font = header ? bold : regular;
            float leading = TABLE_FONT_SIZE * 1.25f;
            // Each cell is one column of equal width and colspan is ignored, where a WebView sizes
            // columns to their content.
            float columnWidth = (pageWidth - 2 * MARGIN) / cells.size();
            List<List<String>> wrapped = new ArrayList<>();
            int lines = 1;
            for (String cell : cells) {
                List<String> cellLines = wrap(cell, font, TABLE_FONT_SIZE, columnWidth - 2 * CELL_PAD);
                wrapped.add(cellLines);
                lines = Math.max(lines, cellLines.size());
            }
            float rowHeight = lines * leading + 2 * CELL_PAD;
            if (y - rowHeight < MARGIN && y < pageHeight - MARGIN) {
                newPage();
            }
            for (int c = 0; c < cells.size(); c++) {
                float x = MARGIN + c * columnWidth;
                stream.addRect(x, y - rowHeight, columnWidth, rowHeight);
                stream.stroke();
                float baseline = y - CELL_PAD - TABLE_FONT_SIZE;
                for (String line : wrapped.get(c)) {
                    show(line, font, TABLE_FONT_SIZE, x + CELL_PAD, baseline);
                    baseline -= leading;
                }
            }
            y -= rowHeight;
        }

        void show(String line, PDType1Font font, float size, float x, float baseline) throws IOException {
            stream.beginText();
            stream.setFont(font, size);
            stream.newLineAtOffset(x, baseline);
            stream.showText(line);
            stream.endText();
        }

        /** Splits text into lines that fit the width, breaking at spaces (or inside a word too long for a line). */
        List<String> wrap(String text, PDType1Font font, float size, float width) throws IOException {
            List<String> lines = new ArrayList<>();
            for (String paragraph : encodable(text).split("\n")) {
                StringBuilder line = new StringBuilder();
                for (String word : paragraph.split(" ")) {
                    if (word.isEmpty()) {
                        continue;
                    }
                    String candidate = line.length() == 0 ? word : line + " " + word;
                    if (width(candidate, font, size) <= width) {
                        line.setLength(0);
                        line.append(candidate);
                        continue;
                    }
                    if (line.length() > 0) {
                        lines.add(line.toString());
                        line.setLength(0);
                    }
                    while (width(word, font, size) > width && word.length() > 1) {
                        int cut = word.length() - 1;
                        while (cut > 1 && width(word.substring(0, cut), font, size) > width) {
                            cut--;
                        }
                        lines.add(word.substring(0, cut));
                        word = word.substring(cut);
                    }
                    line.append(word);
                }
                if (line.length() > 0) {
                    lines.add(line.toString());
                }
            }
            return lines;
        }

        float width(String text, PDType1Font font, float size) throws IOException {
            return font.getStringWidth(text) / 1000f * size;
        }

        /** The standard fonts cover WinAnsi only: other characters are spelled out or replaced by '?'. */
        String encodable(String text) {
            StringBuilder out = new StringBuilder(text.length());
            for (int i = 0; i < text.length(); i++) {
                char ch = text.charAt(i);
                if (ch == '\n') {
                    out.append(ch);
                } else if (ch == '\u20B9') {
                    out.append("Rs.");
                } else if (Character.isWhitespace(ch) || ch == '\u00A0') {
                    out.append(' ');
                } else if (Character.isISOControl(ch)) {
                    continue;
                } else {
                    try {
                        regular.encode(String.valueOf(ch));
                        out.append(ch);
                    } catch (IllegalArgumentException | IOException e) {
                        out.append('?');
                    }
                }
            }
            return out.toString();
        }
    }

    private static String collapse(String text) {
        return text.replace('\u00A0', ' ').replaceAll("\\s+", " ").trim();
    }

    private static String decode(String text) {
        if (text.indexOf('&') < 0) {
            return text;
        }
        Matcher m = ENTITY.matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String name = m.group(1);
            String value = m.group();
            try {
                if (name.startsWith("#x") || name.startsWith("#X")) {
                    value = new String(Character.toChars(Integer.parseInt(name.substring(2), 16)));
                } else if (name.startsWith("#")) {
                    value = new String(Character.toChars(Integer.parseInt(name.substring(1))));
                } else {
                    value = ENTITIES.getOrDefault(name, value);
                }
            } catch (IllegalArgumentException e) {
                // An out-of-range character reference stays as written.
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        m.appendTail(out);
        return out.toString();
    }
}
