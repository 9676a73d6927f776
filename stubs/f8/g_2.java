package f8;

import com.lowagie.text.html.simpleparser.HTMLWorker;

import java.io.IOException;
import java.io.Reader;
import java.util.Map;

/**
 * Stands in for the obfuscated XML worker library's worker: hands the HTML on to OpenPDF's
 * HTMLWorker, which adds it to the pipeline's document with the resolved style sheet. Tags are
 * passed on as their processors say (l8.h_2).
 */
public class g_2 {
    public final s8.b_2 pipeline;

    public g_2(s8.b_2 pipeline, boolean parseHtml) {
        this.pipeline = pipeline;
    }

    public void parse(Reader reader) throws IOException {
        final v8.b_2 context = pipeline.next.context;
        final HTMLWorker worker = new HTMLWorker(pipeline.next.next.document) {
            @Override
            public void startElement(String tag, Map<String, String> attributes) {
                final String name = handedOn(context, tag);
                if (name != null) super.startElement(name, attributes);
            }

            @Override
            public void endElement(String tag) {
                final String name = handedOn(context, tag);
                if (name != null) super.endElement(name);
            }
        };
        worker.setStyleSheet(pipeline.resolver.styleSheet());
        worker.parse(reader);
    }

    /** The tag HTMLWorker gets for tag, or null where it is dropped. */
    static String handedOn(v8.b_2 context, String tag) {
        final String processor = context.m.a.get(tag);
        if (processor == null && !context.l) throw new IllegalArgumentException("No processor for tag " + tag);
        if (processor == null || processor.equals(l8.h_2.a)) return null;
        return processor.equals(l8.h_2.e) ? "p" : tag;
    }
}
