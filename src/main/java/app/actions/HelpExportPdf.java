/*
 * Builds a help manual as a PDF. The constructor opens an A4 document on a newly created help.pdf.
 * generate then writes a cover, an introductory HTML section, a linked table of contents and, for
 * each node of a static chapter tree, a heading with its HTML text. The class is also its own page
 * event handler, so the writer calls back into onEndPage to stamp page numbers and into
 * onGenericTag to record the page each chapter heading lands on. createIndex and createChapters
 * share two maps keyed by chapter number: the index leaves an empty 50 by 50 template beside each
 * entry, and createChapters later writes the recorded heading page into it. Calls must go
 * constructor, then generate, which sets up htmlWorker before createChapters uses it and closes
 * the document at the end.
 */
package app.actions;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.util.SparseIntArray;

import data.ListItem;
import data.NumberingSystem;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraNumerazioni;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.result.AppContext;
import app.result.DialogUtils;

import com.lowagie.text.Anchor;
import com.lowagie.text.Chapter;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Section;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.draw.VerticalPositionMark;

import document.DocumentNode;
import document.TreeDocument;

import java.awt.Color;

/**
 * Extends PdfPageEventHelper so only the overridden callbacks do work; onSection and onChapter are
 * overridden with empty bodies.
 */
public class HelpExportPdf extends PdfPageEventHelper {
	/**
	 * Unicode TrueType font loaded once per class from the app assets with Identity-H encoding and
	 * embedding on; it backs every Font below and the page numbers written into the table of
	 * contents templates.
	 */
	public static final BaseFont bodyFont;
	/**
	 * Indexed by chapter nesting level: 24, 20 and 16 point bold red for levels 0, 1 and 2.
	 * createChapters picks headingFonts[level], so the chapter tree may nest at most three levels
	 * deep.
	 */
	public static final Font[] headingFonts;
	/**
	 * Used for the table of contents entries written by createIndex.
	 */
	public static final Font subtitleFont;
	/**
	 * Shared by all instances; generate fills it only while it is null, so later calls in the same
	 * process reuse the same tree.
	 */
	public static List<HelpChapter> chapters = null;
	public Context context;
	/**
	 * Set by the constructor and opened there unless the output file could not be created.
	 */
	public Document document;
	/**
	 * Stays null when the constructor returns early; generate hands it to the HTML pipeline.
	 */
	public PdfWriter pdfWriter;
	/**
	 * Page number templates placed in the table of contents, keyed by chapter number.
	 * Each template is filled in when its chapter is written.
	 */
	public final SparseArray<PdfTemplate> pageTemplates = new SparseArray<>();
	/** The page each chapter's heading is drawn on, keyed by chapter number (see onGenericTag). */
	public final SparseIntArray headingPages = new SparseIntArray();
	/**
	 * Created by the constructor and cast to TreeDocument to reach its uri.
	 */
	public DocumentNode outputFile = null;
	/**
	 * Created in generate and used again by createChapters for every chapter's HTML text, so
	 * generate must have set it before createChapters runs.
	 */
	public v3.b_2 htmlWorker;

	static {
		// If the font cannot be created the error is logged and bodyFont is set to null;
		// headingFonts and subtitleFont are still built from it.
		BaseFont baseFont = null;
		try {
			baseFont = BaseFont.createFont("assets/fonts/arialuni.ttf", "Identity-H", true);
		} catch (Exception ex) {
			AppUtils.logError("HelpExportPdf.static - Error", ex);
		}
		bodyFont = baseFont;
		// Level 0 is also used for the cover title and app name, level 1 for the version line and
		// the contents heading.
		headingFonts = new Font[]{
				new Font(bodyFont, 24, Font.BOLD, Color.RED),
				new Font(bodyFont, 20, Font.BOLD, Color.RED),
				new Font(bodyFont, 16, Font.BOLD, Color.RED)
		};
		subtitleFont = new Font(bodyFont, 14, Font.NORMAL, Color.DARK_GRAY);
	}

	/**
	 * Opens the help PDF document for writing.
	 */
	public HelpExportPdf(Context context, BufferedOutputStream os) {
		try {
			this.context = context;
			// 36-unit margins on all four sides of the A4 page.
			document = new Document(PageSize.A4, 36, 36, 36, 36);

			outputFile = AppUtils.createDocumentFile("application/pdf", "help.pdf");
			// On this early return pdfWriter stays null, document.open() is never called and generate
			// cannot write anything.
			if (outputFile == null) {
				AppUtils.showToast(this.context, R.string.verify_report_path);
				return;
			}

			// The os argument is replaced by a stream over the created file's uri, so that stream,
			// not the caller's, receives the PDF.
			os = new BufferedOutputStream(
					AppContext.config.getContentResolver().openOutputStream(((TreeDocument) outputFile).uri));

			// The writer is bound to the document before document.open(), so it receives
			// everything added afterwards.
			pdfWriter = PdfWriter.getInstance(document, os);
			// Register this as page event, chaining with any handler already set
			pdfWriter.setPageEvent(this);

			document.open();
		} catch (Exception ex) {
			// Any failure above is only shown in a message; the object is still returned, possibly
			// with pdfWriter null or the document not opened.
			final String message = context.getResources().getString(R.string.errorWritingConfigFile) + " " + ex.getMessage();
			DialogUtils.showMessage(context, message, 5000L);
		}
	}

	@Override
	public void onEndPage(PdfWriter writer, Document document) {
		// Skip the first page (cover)
		final int page = writer.getPageNumber();
		// The cover written first by generate occupies page 1.
		if (page == 1) return;
		try {
			// The number is drawn 40 units in from the right edge and 30 up from the bottom,
			// inside the 36-unit margin strip; on A4 (595 by 842) that is x = 555, y = 30.
			final Rectangle rect = document.getPageSize();
			final PdfContentByte cb = writer.getDirectContent();
			cb.setColorFill(Color.GRAY);
			cb.beginText();
			// Built-in Helvetica, not embedded, created again on every page end.
			cb.setFontAndSize(BaseFont.createFont("Helvetica", "Cp1252", false), 10);
			cb.setTextMatrix(rect.getRight() - 40, rect.getBottom() + 30);
			cb.showText(String.valueOf(page));
			cb.endText();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Writes each chapter and then, depth first, its children, so the body follows the same order
	 * as the entries createIndex wrote. level starts at 0 and selects the heading font; it must
	 * stay within 0 to 2.
	 */
	public final void createChapters(List<HelpChapter> chapterList, int level) throws Exception {
		// Holds the HTML text last loaded at this level and is used only for the error message
		// below.
		String path = "";
		try {
			for (final HelpChapter chapter : chapterList) {
				// Only the top-level chapters start without the two leading blank lines and keep
				// the flag that setTriggerNewPage(false) clears for sub-chapters.
				final Section titolo = new Chapter((level > 0 ? "\n\n" : ""), chapter.number);
				if (level > 0) titolo.setTriggerNewPage(false);

				// Chapter icon
				if (chapter.iconRes != 0) {
					try {
						// If bm is null nothing is compressed and the byte array stays empty; any
						// exception from building or adding the image is logged and the chapter is
						// still written without its icon.
						final ByteArrayOutputStream os = new ByteArrayOutputStream();
						final Bitmap bm = BitmapUtils.loadBitmap(context, chapter.iconRes, 96, 96);
						if (bm != null)
							bm.compress(Bitmap.CompressFormat.PNG, 100, os);
						final Image img = Image.getInstance(os.toByteArray());
						img.setAlignment(Image.MIDDLE);
						titolo.add(img);
					} catch (Exception ex) {
						AppUtils.logError("HelpExportPdf.createChapters.1 - Error", ex);
					}
				}

				// The title is upper-cased in the device's default locale, so a title "Add"
				// becomes "ADD", and two line breaks follow it inside the same anchor.
				final Anchor paragraphText = new Anchor(context.getString(chapter.titleRes).toUpperCase(Locale.getDefault()) + "\n\n", headingFonts[level]);
				// The name LK followed by the number is the target that createIndex links to with
				// #LK, so chapter 5 is named LK5 and its index entry points to #LK5.
				paragraphText.setName("LK" + chapter.number);
				((Chunk) paragraphText.get(0)).setGenericTag(String.valueOf(chapter.number));
				// The anchor is wrapped in a centered paragraph before being added to the section.
				final Paragraph heading = new Paragraph(paragraphText);
				heading.setAlignment(Element.ALIGN_CENTER);
				titolo.add(heading);
				// Number depth 0 keeps iText from prefixing the automatic section number to the
				// title.
				titolo.setNumberDepth(0);
				// The lines below read headingPages right after this add, relying on onGenericTag
				// having run while the heading was placed.
				document.add(titolo);

				// Write the chapter's page number into its table of contents entry
				final PdfContentByte cb = pageTemplates.get(chapter.number);
				// The template comes from createIndex for the same chapter number, so createIndex
				// must have run over the same chapter list first; otherwise no template exists for
				// this key.
				cb.beginText();
				cb.setFontAndSize(bodyFont, 12);

				// The page the heading was written on, as the footer in onEndPage prints it
				final String s = String.valueOf(headingPages.get(chapter.number));
				// The 50 here matches the template drawn at right - 50 in createIndex. The start
				// moves left by bodyFont.getWidthPoint(s, 12), so longer numbers begin further left within the
				// same 50 units.
				cb.setTextMatrix(50 - bodyFont.getWidthPoint(s, 12), 0);
				// SparseIntArray.get returns 0 for a missing key, so an unrecorded heading prints
				// 0; a heading recorded on page 12 prints "12".
				cb.showText(s);
				cb.endText();

				if (chapter.textRes != 0) {
					// Chapters with a zero textRes get a heading and icon only, with no HTML body.
					path = AppUtils.getHtmlText(context, chapter.textRes);
					// The text is wrapped in html and p elements and encoded as UTF-8 before being
					// passed to htmlWorker.m.
					final InputStream is = new ByteArrayInputStream(("<html><p>" + path + "</p></html>").getBytes(StandardCharsets.UTF_8));
					htmlWorker.s = StandardCharsets.UTF_8;
					htmlWorker.m(new InputStreamReader(is, StandardCharsets.UTF_8));
				}

				// Each nesting adds one to level; the numbering-system entries under Tools, below
				// their parent tool, are written at level 2.
				if (chapter.children.size() > 0)
					createChapters(chapter.children, level + 1);
			}
		} catch (Exception ex) {
			// Any failure, including one rethrown by a nested call, becomes a new Exception naming
			// the text in path. Each level wraps again, so the message leaving the level 0 call
			// names the text last loaded at level 0, or nothing if none was loaded yet.
			throw new Exception("Error with " + path);
		}
	}

	/**
	 * The only generic tag set in this class is the chapter number as text, from createChapters,
	 * so parseInt reads that number back.
	 */
	@Override
	public void onGenericTag(PdfWriter writer, Document document, Rectangle rect, String text) {
		// The heading's blank lines carry the tag too and may fall on the next page: the first counts.
		final int number = Integer.parseInt(text);
		// indexOfKey is negative when the number has no entry yet.
		if (headingPages.indexOfKey(number) < 0) headingPages.put(number, writer.getPageNumber());
	}

	/**
	 * Left empty; no per-section work is done.
	 */
	@Override
	public void onSection(PdfWriter writer, Document document, float paragraphPosition, int depth, Paragraph title) {
	}

	/**
	 * Left empty; chapter pages are tracked through onGenericTag instead.
	 */
	@Override
	public void onChapter(PdfWriter writer, Document document, float paragraphPosition, Paragraph title) {
	}

	/**
	 * Writes one linked line per chapter, recursing into children in the same order createChapters
	 * follows later; numLevel starts at 0.
	 */
	public final void createIndex(List<HelpChapter> indexChapters, final int numLevel) throws DocumentException {
		for (final HelpChapter chapter : indexChapters) {
			// The same upper-cased title as the chapter heading, in the 14 point subtitle font.
			final Anchor paragrafo = new Anchor(context.getString(chapter.titleRes).toUpperCase(Locale.getDefault()), subtitleFont);
			// Links to the LK name that createChapters gives the chapter's heading anchor.
			paragrafo.setReference("#LK" + chapter.number);
			final Paragraph eventoIndice = new Paragraph(paragrafo);
			// numLevel 0, 1 and 2 indent by 0, 50 and 100 units.
			eventoIndice.setIndentationLeft(50 * numLevel);
			// A separator in the entry's line, so the mark is drawn on that line and page
			eventoIndice.add(new Chunk(new VerticalPositionMark() {
				@Override
				public void draw(PdfContentByte cb, float left, float bottom,
							  float right, float top, float y) {
					// Runs when the writer lays out the entry's line: a 50 by 50 template is
					// created, stored under the chapter number and placed 50 units left of the
					// line's right edge at its baseline y. It stays empty until createChapters
					// writes the page number into it.
					final PdfTemplate tp = cb.createTemplate(50, 50);
					pageTemplates.put(chapter.number, tp);
					cb.addTemplate(tp, 1, 0, 0, 1, right - 50, y);
				}
			}, true));
			// Adding the paragraph lays out its line, which is when the mark's draw method runs
			// and registers the template.
			document.add(eventoIndice);
			if (chapter.children.size() > 0)
				createIndex(chapter.children, numLevel + 1);
		}
	}

	/**
	 * Builds the chapter tree on first use, sets up the HTML pipeline, then writes cover,
	 * introduction, table of contents and chapters in that order, closes the document and returns
	 * this. It depends on the constructor having opened the document and set pdfWriter.
	 */
	public HelpExportPdf generate() throws Exception {
		if (chapters == null) {
			chapters = new ArrayList<>();

			HelpChapter chapter;
			// REGISTRAZIONE
			chapter = new HelpChapter(R.string.add, R.string.help_insert);
			// Top-level chapters go straight into chapters and receive an icon; sub-chapters are
			// added to a parent's children list.
			chapters.add(chapter);
			chapter.iconRes = R.drawable.ics_desk_insert;

			// Sottopagina: Inserimento Paese
			HelpChapter section = new HelpChapter(R.string.country_detail, R.string.help_country);
			// section stays the parent for the next additions, so the totals page below becomes a
			// child of the country page, not of chapter.
			chapter.children.add(section);
			section.children.add(new HelpChapter(R.string.add_multi_country_title, R.string.help_add_multi_countries));
			section.children.add(new HelpChapter(R.string.files_view_title, R.string.help_country_files));

			// Sottopagina: Totali Paese
			section.children.add(new HelpChapter(R.string.country_tot_view_title, R.string.help_country_total));

			// Sottopagina: Ricerca Paese
			chapter.children.add(new HelpChapter(R.string.search_title, R.string.help_search_country));
			// Sottopagina: Selezione Giacenza
			chapter.children.add(new HelpChapter(R.string.km_selection_title, R.string.help_pdf));
			// Sottopagina: Selezione Conservazione
			chapter.children.add(new HelpChapter(R.string.material_selection_title, R.string.help_selection_materials));
			// Sottopagina: Copia Da...
			chapter.children.add(new HelpChapter(R.string.copy_from_view_title, R.string.help_copy_from));
			// Sottopagina: Clono Multiplo
			chapter.children.add(new HelpChapter(R.string.copy_multiple_this, R.string.help_cloning));
			// Sottopagina: Selezione Posizione
			chapter.children.add(new HelpChapter(R.string.position_dialog_title, R.string.help_dialog_position));

			// Sottopagina: Insert Series
			chapter.children.add(new HelpChapter(R.string.set, R.string.help_set));
			// Sottopagina: Seleziona una serie
			chapter.children.add(new HelpChapter(R.string.config_set_title, R.string.help_dialog_set));
			// Sottopagina: Selezione Data Emissione
			chapter.children.add(new HelpChapter(R.string.lastcoins_sel_dialog_title, R.string.help_dialog_issue_date));

			// Sottopagina: Immagini Monete
			section = new HelpChapter(R.string.picture, R.string.help_picture);
			chapter.children.add(section);
			// Sottopagina: Additional pictures
			section.children.add(new HelpChapter(R.string.extra_pictures, R.string.help_additional_pictures));
			// Sottopagina: Annotazioni Grafiche
			section.children.add(new HelpChapter(R.string.graphic_notes_title, R.string.help_graphic_notes));
			// Sottopagina: Vista Tridimensionale
			section.children.add(new HelpChapter(R.string.threedim_view_title, R.string.help_3d));
			// Sottopagina: Compara Foto
			section.children.add(new HelpChapter(R.string.compare_with, R.string.help_compare_picture));

			// Sottopagina: Ricerca esterna
			section = new HelpChapter(R.string.search_on_web_title, R.string.help_ext_list);
			chapter.children.add(section);
			// Sottopagina: Configurazione web > Colnect
			section.children.add(new HelpChapter(R.string.config_colnect_title, R.string.help_config_colnect));
			// Sottopagina: Dettagli ricerca esterna
			section.children.add(new HelpChapter(R.string.downloaded_details_title, R.string.help_ext_detail));

			// Sottopagina: Acquire a picture
			section = new HelpChapter(R.string.acquire_picture_title, R.string.help_acquire_picture);
			chapter.children.add(section);
			// Sottopagina: Scarica foto
			section.children.add(new HelpChapter(R.string.download_picture_title, R.string.help_download_picture));
			// Sottopagina: Ricerca esterna
			section.children.add(new HelpChapter(R.string.search_on_web_title, R.string.help_download_by_web));

			//FOGLIO
			chapter = new HelpChapter(R.string.page_subtitle, R.string.help_page);
			chapters.add(chapter);
			chapter.iconRes = R.drawable.ics_desk_book;
			// Sottopagina: Seleziona Pagina
			chapter.children.add(new HelpChapter(R.string.config_page_title, R.string.help_dialog_config_page));

			//STATISTICHE
			chapter = new HelpChapter(R.string.stats_view_title, R.string.help_statistics);
			chapters.add(chapter);
			chapter.iconRes = R.drawable.ics_desk_stats;
			// Sottopagina: Seleziona filtro
			chapter.children.add(new HelpChapter(R.string.filter_dialog_title, R.string.help_dialog_filter));
			// Sottopagina: Seleziona paesi
			chapter.children.add(new HelpChapter(R.string.countries, R.string.help_dialog_countries));
			// Sottopagina: Seleziona data ultimi inserimenti
			chapter.children.add(new HelpChapter(R.string.lastcoins_sel_dialog_title, R.string.help_dialog_last_arrivals));

			//TABLES
			chapter = new HelpChapter(R.string.table_subtitle, R.string.help_tables);
			chapters.add(chapter);
			chapter.iconRes = R.drawable.ics_desk_tables;
			// Sottopagina: Seleziona colonne tavola
			chapter.children.add(new HelpChapter(R.string.config_table_title, R.string.help_dialog_config_table));

			//SLIDESHOW
			chapter = new HelpChapter(R.string.slideshow, R.string.help_slideshow);
			chapters.add(chapter);
			chapter.iconRes = R.drawable.ics_desk_slideshow;

			//GRID
			chapter = new HelpChapter(R.string.grid_subtitle, R.string.help_grid);
			chapters.add(chapter);
			chapter.iconRes = R.drawable.ics_desk_grid;

			//MAP
			chapter = new HelpChapter(R.string.map_subtitle, R.string.help_map);
			chapters.add(chapter);
			chapter.iconRes = R.drawable.ics_desk_map;
			// Sottopagina: Seleziona paesi
			chapter.children.add(new HelpChapter(R.string.country_detail, R.string.help_dialog_map));

			//GRAPHICS
			chapter = new HelpChapter(R.string.graph_view_title, R.string.help_graphics);
			chapters.add(chapter);
			chapter.iconRes = R.drawable.ics_desk_graphics;
			// Sottopagina: Seleziona grafico
			chapter.children.add(new HelpChapter(R.string.config_graph_title, R.string.help_dialog_config_graph));

			//WANTED
			chapter = new HelpChapter(R.string.wanted, R.string.help_wantedlist);
			chapters.add(chapter);
			chapter.iconRes = R.drawable.ics_desk_wanted;
			// Sottopagina: Dettaglio Wanted List
			chapter.children.add(new HelpChapter(R.string.wantedlist_view_title, R.string.help_wantedlist_details));
			// Sottopagina: Slideshow su Wn. List
			chapter.children.add(new HelpChapter(R.string.slideshow, R.string.help_wantedlist_slideshow));
			// Sottopagina: Download foto da Wn. List
			chapter.children.add(new HelpChapter(R.string.search_on_web_title, R.string.help_wantedlist_download));

			// STRUMENTI
			chapter = new HelpChapter(R.string.tools_subtitle, R.string.help_instruments);
			chapters.add(chapter);
			chapter.iconRes = R.drawable.ics_desk_tools;
			// Sottopagina: Numerazioni
			HelpChapter tool = new HelpChapter(R.string.number_view_title, R.string.help_numbers);
			chapter.children.add(tool);
			// The numbering systems are loaded only when the shared list is still empty, and each
			// becomes a sub-chapter of this tool.
			tool.iconRes = R.drawable.ics_desk_arab;
			// We must create at runtime the list of number systems
			if (MascheraNumerazioni.numberingSystems.size() == 0)
				MascheraNumerazioni.loadNumberingSystems();

			// Create a dynamic list of values
			final List<ListItem> sottomenu = new ArrayList<>();
			// Carica i sistemi di numerazione
			for (int i = 0; i < MascheraNumerazioni.numberingSystems.size(); i++) {
				// Entries are read by position through keyAt, and each becomes a ListItem built
				// from the system's display name, nameRes and helpRes.
				final NumberingSystem istanza = MascheraNumerazioni.numberingSystems.get(MascheraNumerazioni.numberingSystems.keyAt(i));
				sottomenu.add(new ListItem(context.getString(istanza.nameRes), istanza.nameRes, 0.0, istanza.helpRes, 0, 0, 0.0, ""));
			}
			// Sort the list
			Collections.sort(sottomenu);
			// The list was sorted by ListItem's natural ordering just above, so the sub-chapters
			// follow that order rather than the collection's.
			for (final ListItem item : sottomenu) {
				// The new chapter takes item.id and item.secondaryId.
				tool.children.add(new HelpChapter(item.id, item.secondaryId));
			}

			// Sottopagina: Identificazione
			tool = new HelpChapter(R.string.identification_title, R.string.help_identification);
			chapter.children.add(tool);
			tool.iconRes = R.drawable.ics_desk_find;

			// Sottopagina: Valori
			tool = new HelpChapter(R.string.values_view_title, R.string.help_values);
			chapter.children.add(tool);
			tool.iconRes = R.drawable.ics_desk_currencies;
			// Sottopagina: Codici ISO-4217
			tool.children.add(new HelpChapter(R.string.codes_title, R.string.help_codes));

			// Sottopagina: Cambi
			tool = new HelpChapter(R.string.exchange_title, R.string.help_exchange_rates);
			chapter.children.add(tool);
			tool.iconRes = R.drawable.ics_desk_exchange;

			// Sottopagina: Metal detector
			tool = new HelpChapter(R.string.metal_detector_title, R.string.help_metal_detector);
			chapter.children.add(tool);
			tool.iconRes = R.drawable.ics_desk_metaldetector;

			// Sottopagina: Ruler
			tool = new HelpChapter(R.string.ruler_title, R.string.help_ruler);
			chapter.children.add(tool);
			tool.iconRes = R.drawable.ics_desk_ruler;

			// Sottopagina: Magnifying glass
			tool = new HelpChapter(R.string.magnifying_glass_title, R.string.help_magnifying_glass);
			chapter.children.add(tool);
			tool.iconRes = R.drawable.ics_desk_zoom;

			//AIUTO
			chapter = new HelpChapter(R.string.help, R.string.help_help);
			chapters.add(chapter);
			chapter.iconRes = R.drawable.ics_desk_help;
			// Sottopagina: Feedback
			chapter.children.add(new HelpChapter(R.string.feedback_title, R.string.help_feedback));
			// Sottopagina: Domande frequenti
			chapter.children.add(new HelpChapter(R.string.faq, R.string.help_faq));

			//CONFIGURAZIONE
			chapter = new HelpChapter(R.string.config_subtitle, R.string.help_config);
			chapters.add(chapter);
			chapter.iconRes = R.drawable.ics_desk_config;
			// Sottopagina: Scegli un album
			chapter.children.add(new HelpChapter(R.string.page_subtitle, R.string.help_dialog_book));
			// Sottopagina: Sposta album
			chapter.children.add(new HelpChapter(R.string.move_page_title, R.string.help_move_page));
			// Sottopagina: Colori dell'applicazione
			chapter.children.add(new HelpChapter(R.string.colors, R.string.help_app_colors));
			// Sottopagina: Scegli una directory
			chapter.children.add(new HelpChapter(R.string.select_folder_title, R.string.help_file_chooser));
			// Sottopagina: Aggiornamenti Massivi
			chapter.children.add(new HelpChapter(R.string.massive_updates, R.string.help_massive_updates));
			// Sottopagina: Sincronizzazione con Cloud
			chapter.children.add(new HelpChapter(R.string.synchronization_title, R.string.help_synchronization));
			// Sottopagina: Esportazione PDF
			chapter.children.add(new HelpChapter(R.string.config_export_pdf, R.string.help_dialog_config_export_pdf));

			// GIOCHI
			chapter = new HelpChapter(R.string.mnu_games, 0);
			// No iconRes is set here, unlike the other top-level chapters; its children are the
			// game pages.
			chapters.add(chapter);
			// Sottopagina: Identifica la moneta
			chapter.children.add(new HelpChapter(R.string.identify_game_title, R.string.help_identify_game));
			// Sottopagina: Confronta Monete
			chapter.children.add(new HelpChapter(R.string.compare_game_title, R.string.help_compare_game));
			// Sottopagina: Gioco della Memoria
			chapter.children.add(new HelpChapter(R.string.memory_game_title, R.string.help_memory_game));
			// Sottopagina: Quindici
			chapter.children.add(new HelpChapter(R.string.fifteen_game_title, R.string.help_15_game));
			// Sottopagina: Campo Minato
			chapter.children.add(new HelpChapter(R.string.mine_game_title, R.string.help_mine_game));
			// Sottopagina: Indovina la bandiera
			chapter.children.add(new HelpChapter(R.string.identify_flag_game, R.string.help_identify_flag_game));
		}

		////////////////////////////////////////////////////////////
		// Load the default CSS bundled with the HTML parser
		final InputStream in = f8.h_2.class.getResourceAsStream("/default.css");
		g8.a_2 css;
		// Parsing runs under a lock on f8.h_2.class, so concurrent calls do not read the
		// stylesheet at the same time.
		synchronized (f8.h_2.class) {
			css = null;
			if (in != null) { // we found a default css file
				final n2.t_2 cssProcessor = new n2.t_2(7);
				final BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				try {
					// Reads up to 8192 characters per call and passes each one to the processor;
					// the loop ends when read returns -1 at end of stream, or 0.
					final char[] buffer = new char[8192];
					while (true) {
						final int read = reader.read(buffer);
						if (read <= 0) {
							break;
						}
						for (int i = 0; i < read; i++) {
							((i8.b_2) ((n3.b_2) cssProcessor.b).a).a(buffer[i]);
						}
					}
					// css is assigned only after the whole stream has been read.
					css = new g8.a_2((g8.b_2) cssProcessor.a, true);
				}
				catch (final IOException ioe) {
					// Read and close failures are both wrapped in ExceptionConverter and propagate out of
					// generate.
					throw new ExceptionConverter(ioe);
				}
				finally {
					// The stream is closed whether reading succeeded or failed.
					try {
						in.close();
					}
					catch (final IOException e) {
						throw new ExceptionConverter(e);
					}
				}
			}
		}
		// css may still be null here when no stylesheet resource was found.
		g8.d_2 staticCssProvider = new g8.d_2(css);
		final g8.k_2 cssResolver = new g8.k_2(staticCssProvider);

		final l8.c_2 hpc = new l8.c_2();
		// This stops generate early if hpc.a holds no entry for Chunk.
		Objects.requireNonNull((h8.a_2) hpc.a.get(Chunk.class));
		final v8.b_2 htmlPipelineContext = new v8.b_2(hpc);

		htmlPipelineContext.o = new v8.c_2() {
		};

		htmlPipelineContext.l = true;
		htmlPipelineContext.u = true;

		final l8.e_2 tf = new l8.e_2();

		// Each call passes tf, its field tf.a, a second value and one tag name. Tags with the same
		// second value form groups: td and th both get the TableData class name, and h1 to h6 all
		// share l8.h_2.b.
		l8.d_2.a(tf, l8.h_2.a, tf.a, "xml");
		l8.d_2.a(tf, l8.h_2.a, tf.a, "!doctype");
		l8.d_2.a(tf, l8.h_2.a, tf.a, "html");

		l8.d_2.a(tf, l8.h_2.a, tf.a, "head");

		l8.d_2.a(tf, l8.h_2.a, tf.a, "meta");
		l8.d_2.a(tf, l8.h_2.a, tf.a, "object");
		l8.d_2.a(tf, "com.itextpdf.tool.xml.html.head.Title", tf.a, "title");
		l8.d_2.a(tf, "com.itextpdf.tool.xml.html.head.Link", tf.a, "link");
		l8.d_2.a(tf, "com.itextpdf.tool.xml.html.head.Style", tf.a, "style");

		l8.d_2.a(tf, "com.itextpdf.tool.xml.html.Body", tf.a, "body");
		l8.d_2.a(tf, "com.itextpdf.tool.xml.html.Div", tf.a, "div");

		l8.d_2.a(tf, "com.itextpdf.tool.xml.html.Anchor", tf.a, "a");
		l8.d_2.a(tf, "com.itextpdf.tool.xml.html.table.Table", tf.a, "table");
		l8.d_2.a(tf, "com.itextpdf.tool.xml.html.table.TableRow", tf.a, "tr");
		l8.d_2.a(tf, "com.itextpdf.tool.xml.html.table.TableData", tf.a, "td");
		l8.d_2.a(tf, "com.itextpdf.tool.xml.html.table.TableData", tf.a, "th");
		l8.d_2.a(tf, l8.h_2.e, tf.a, "caption");
		l8.d_2.a(tf, l8.h_2.e, tf.a, "p");
		l8.d_2.a(tf, l8.h_2.e, tf.a, "dt");
		l8.d_2.a(tf, l8.h_2.e, tf.a, "dd");
		l8.d_2.a(tf, l8.h_2.e, tf.a, "blockquote");
		l8.d_2.a(tf, "com.itextpdf.tool.xml.html.Break", tf.a, "br");

		l8.d_2.a(tf, l8.h_2.c, tf.a, "span");
		l8.d_2.a(tf, l8.h_2.c, tf.a, "small");
		l8.d_2.a(tf, l8.h_2.c, tf.a, "big");
		l8.d_2.a(tf, l8.h_2.c, tf.a, "s");
		l8.d_2.a(tf, l8.h_2.c, tf.a, "strike");
		l8.d_2.a(tf, l8.h_2.c, tf.a, "del");
		l8.d_2.a(tf, l8.h_2.c, tf.a, "sub");
		l8.d_2.a(tf, l8.h_2.c, tf.a, "sup");
		l8.d_2.a(tf, l8.h_2.c, tf.a, "b");
		l8.d_2.a(tf, l8.h_2.c, tf.a, "strong");
		l8.d_2.a(tf, l8.h_2.c, tf.a, "font");
		l8.d_2.a(tf, l8.h_2.c, tf.a, "i");
		l8.d_2.a(tf, l8.h_2.c, tf.a, "cite");
		l8.d_2.a(tf, l8.h_2.c, tf.a, "em");
		l8.d_2.a(tf, l8.h_2.c, tf.a, "address");
		l8.d_2.a(tf, l8.h_2.c, tf.a, "dfn");
		l8.d_2.a(tf, l8.h_2.c, tf.a, "var");

		l8.d_2.a(tf, l8.h_2.d, tf.a, "pre");
		l8.d_2.a(tf, l8.h_2.d, tf.a, "tt");
		l8.d_2.a(tf, l8.h_2.d, tf.a, "code");
		l8.d_2.a(tf, l8.h_2.d, tf.a, "kbd");
		l8.d_2.a(tf, l8.h_2.d, tf.a, "samp");

		l8.d_2.a(tf, l8.h_2.c, tf.a, "u");
		l8.d_2.a(tf, l8.h_2.c, tf.a, "ins");

		l8.d_2.a(tf, "com.itextpdf.tool.xml.html.Image", tf.a, "img");

		l8.d_2.a(tf, "com.itextpdf.tool.xml.html.OrderedUnorderedList", tf.a, "ul");
		l8.d_2.a(tf, "com.itextpdf.tool.xml.html.OrderedUnorderedList", tf.a, "ol");

		l8.d_2.a(tf, "com.itextpdf.tool.xml.html.OrderedUnorderedListItem", tf.a, "li");
		l8.d_2.a(tf, l8.h_2.b, tf.a, "h1");
		l8.d_2.a(tf, l8.h_2.b, tf.a, "h2");
		l8.d_2.a(tf, l8.h_2.b, tf.a, "h3");
		l8.d_2.a(tf, l8.h_2.b, tf.a, "h4");
		l8.d_2.a(tf, l8.h_2.b, tf.a, "h5");
		l8.d_2.a(tf, l8.h_2.b, tf.a, "h6");

		l8.d_2.a(tf, "com.itextpdf.tool.xml.html.HorizontalRule", tf.a, "hr");

		l8.d_2.a(tf, l8.h_2.c, tf.a, "label");

		// The completed tag table is stored on the pipeline context.
		htmlPipelineContext.m = tf;

		// Receives document and pdfWriter, so the HTML pipeline targets the same PDF the chapters
		// are added to; pdfWriter is null here if the constructor returned early.
		final u8.a_2 pipelineProvider = new u8.a_2(document, pdfWriter);
		final v8.a_2 pdf = new v8.a_2(htmlPipelineContext, pipelineProvider);
		final s8.b_2 htmlPipeline = new s8.b_2(cssResolver, pdf);
		// Built from the CSS resolver and the PDF stage, and added to htmlWorker.n below.
		final f8.g_2 p = new f8.g_2(htmlPipeline, true);

		// From here on createChapters can use htmlWorker.
		htmlWorker = new v3.b_2(true, StandardCharsets.UTF_8);
		((List) htmlWorker.n).add(p);

		// Cover: app icon, title, name and version
		final ByteArrayOutputStream os = new ByteArrayOutputStream();
		// The cover fills page 1, which onEndPage leaves unnumbered; the icon is scaled to 96 by
		// 96 and, if it cannot be loaded, the image gets an empty byte array.
		final Bitmap bm = BitmapUtils.loadBitmap(context, R.drawable.icon, 96, 96);
		if (bm != null)
			bm.compress(Bitmap.CompressFormat.PNG, 100, os);
		final Image img = Image.getInstance(os.toByteArray());
		img.setAlignment(Image.MIDDLE);
		document.add(img);

		final Paragraph title = new Paragraph(context.getString(R.string.help), headingFonts[0]);
		title.setAlignment(Element.ALIGN_CENTER);
		document.add(title);

		final Paragraph appName = new Paragraph(context.getString(R.string.app_name), headingFonts[0]);
		appName.setAlignment(Element.ALIGN_CENTER);
		document.add(appName);

		// versionName comes from the installed package; a lookup failure propagates out of
		// generate after the cover title and app name have been added.
		final String versionNumber = "V. " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		final Paragraph version = new Paragraph(versionNumber, headingFonts[1]);
		version.setAlignment(Element.ALIGN_CENTER);
		document.add(version);

		// Desktop
		final InputStream is = new ByteArrayInputStream(AppUtils.getHtmlText(context, R.string.help_desktop).getBytes(StandardCharsets.UTF_8));
		// The introductory text is passed to htmlWorker as it is, without the html and p wrapper
		// that createChapters adds.
		htmlWorker.s = StandardCharsets.UTF_8;
		htmlWorker.m(new InputStreamReader(is, StandardCharsets.UTF_8));

		// Page: Indice
		final Paragraph paragraphIndex = new Paragraph(context.getString(R.string.table_of_contents), headingFonts[1]);
		paragraphIndex.setAlignment(Element.ALIGN_CENTER);
		// Chapter number 0 with number depth 0, so the contents heading shows no number; as a
		// top-level Chapter it starts on a new page.
		final Section contents = new Chapter(paragraphIndex, 0);
		contents.setNumberDepth(0);
		// createIndex must run before createChapters, because the templates it registers are the
		// ones createChapters fills with page numbers.
		document.add(contents);
		// Table of contents entries (Level = 0)
		createIndex(chapters, 0);

		// PDF Chapters
		createChapters(chapters, 0);

		// Closing ends the PDF, so the chapter page numbers already written into the templates are
		// part of the finished file.
		document.close();
		return this;
	}
}
