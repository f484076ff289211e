package alromex.gui.print;

import alromex.export.ExportContext;
import alromex.export.MediaContext;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.UncheckedIOException;

/**
 * A job that "prints" into files: the export context writes its document
 * into the comment file and draws the graphics with the media context into
 * files named after the graphic file. Printing runs the pages of the context
 * until it has no more.
 */
public class ExportJob extends PrinterJob {

    private ExportContext context;
    private MediaContext mediaContext;
    private File commentFile;
    private File graphicFile;
    private PageFormat pageFormat = new PageFormat();
    private String jobName = "";
    private int copies = 1;
    private boolean cancelled;

    /**
     * @param context the content to export
     * @param mediaContext the device that draws the graphics
     * @param commentFile the file of the document text
     * @param graphicFile the graphic file; further graphics go beside it
     */
    public ExportJob(ExportContext context, MediaContext mediaContext,
            File commentFile, File graphicFile) {
        this.context = context;
        this.mediaContext = mediaContext;
        this.commentFile = commentFile;
        this.graphicFile = graphicFile;
    }

    /** The file of the document text. */
    public File getCommentFile() {
        return commentFile;
    }

    /** The graphic file; further graphics are named after it. */
    public File getGraphicFile() {
        return graphicFile;
    }

    /** Write every page of the context into the files. */
    public void print() throws PrinterException {
        cancelled = false;
        try {
            for (int pnro = 0; !cancelled; pnro++) {
                if (context.print(this, mediaContext, pageFormat, pnro)
                        != Printable.PAGE_EXISTS) {
                    break;
                }
            }
        } catch (UncheckedIOException e) {
            throw (PrinterException) new PrinterException(e.getCause().toString())
                    .initCause(e.getCause());
        }
    }

    /** The content comes from the export context, so a printable is not used. */
    public void setPrintable(Printable painter) {
    }

    public void setPrintable(Printable painter, PageFormat format) {
        pageFormat = format;
    }

    public void setPageable(Pageable document) {
    }

    /** There is no printer to choose; the files are already chosen. */
    public boolean printDialog() {
        return true;
    }

    public PageFormat pageDialog(PageFormat page) {
        return page;
    }

    public PageFormat defaultPage(PageFormat page) {
        return (PageFormat) page.clone();
    }

    public PageFormat validatePage(PageFormat page) {
        return page;
    }

    public void setCopies(int copies) {
        this.copies = copies;
    }

    public int getCopies() {
        return copies;
    }

    public String getUserName() {
        return System.getProperty("user.name");
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getJobName() {
        return jobName;
    }

    /** Stops the export after the page being written. */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
