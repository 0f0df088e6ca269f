package org.jpedal.examples.viewer.utils;

import java.util.Iterator;

import javafx.collections.ObservableSet;
import javafx.print.PageLayout;
import javafx.print.PageOrientation;
import javafx.print.Paper;
import javafx.print.Printer;
import javafx.print.PrinterJob;
import javafx.scene.transform.Rotate;
import javafx.scene.transform.Translate;

import javax.print.PrintService;

import org.jpedal.PdfDecoder;
import org.jpedal.PdfDecoderFX;
import org.jpedal.examples.viewer.gui.popups.PrintPanel;
import org.jpedal.examples.viewer.gui.popups.PrintPanelFX;

public class PrintController implements PrintHandler {

    private int minPage = 1; //first page to print
    private int maxPage = 1; //last page to print
    private int pageFilter = 8; //option 8 is ALL
    private boolean aborted; //printing has been aborted
    private PrinterJob printerJob; //printerJob which is being used for printing
    private static int activeJobCount = 0; //number of active PrinterJobs running
    private PrintPanel printDialog; //printDialog interface we are retrieving information from
    private boolean printing; //are we printing
    public static boolean messagesEnabled; //flag to stop messages trying to show up
    public int currentPage = 1; //current page
    static{
        messagesEnabled=true;
    }

    /**
     * Wrapper method to get the current set page for an open printdialog
     * @return value of the current page
     */
    public int getCurrentPage(){
        return currentPage;
    }

    /**
     * Begins the print thread
     * @param decode_pdf - decoder handling the document which will be printed
     * @param currentGUI - gui displaying the relevant file
     * @param showpageSeleciton - printers to leave out of the list shown in the PrintDialog
     * @param fileName - passed on to the PrintDialog
     */
    @Override
    public void startPrint(final PdfDecoder decode_pdf, final org.jpedal.gui.GUIFactory currentGUI, final String showpageSeleciton, final String fileName){

        final String file =decode_pdf.getFileName();

        activeJobCount++; //increase as we start new PrinterJob

        //get an instance of the print dialog
        printDialog = (PrintPanelFX) currentGUI.printDialog(listPrinters(showpageSeleciton),fileName);

        //enable multi-threading
        final Thread thread = new PrintThread(this,file, currentGUI);

        //daemon thread so it does not keep the application running
        thread.setDaemon(true);
        //Start thread
        thread.start();
    }

    /**
     * Prints the selected pages of the document on the chosen printer
     * @param pageNum - page the decoder is set to before the page layout is worked out
     * @throws Exception
     */
    private void printPage(final PdfDecoderFX printPage,final org.jpedal.gui.GUIFactory currentGUI, int pageNum) throws Exception{
        //move the decoder to the page
        printPage.setPageNumber(pageNum);
        printPage.prepareDecode();
        printPage.decodePage(pageNum);

        Printer defaultPrinter = printerJob.getPrinter();

        Iterator<Paper> supportedPapers = defaultPrinter.getPrinterAttributes().getSupportedPapers().iterator();
        Paper userPaper = defaultPrinter.getDefaultPageLayout().getPaper();

        double paperWidth = printDialog.getSelectedPaper().getWidth();
        double paperHeight = printDialog.getSelectedPaper().getHeight();

        if(printDialog.isPdfPageSize()){
            paperWidth=printPage.getPageData().getPageWidth(pageNum);
            paperHeight=printPage.getPageData().getPageHeight(pageNum);
        }

        while(supportedPapers.hasNext()){
            Paper listedPaper = supportedPapers.next();

            //match the default paper size to the PrinterJob paper size 
            try{
                if(Math.abs(paperWidth-listedPaper.getWidth())<Math.abs(paperWidth- userPaper.getWidth())&&
                        Math.abs(paperHeight-listedPaper.getHeight()) < Math.abs(paperHeight-userPaper.getHeight())){
                    userPaper=listedPaper;
                }
            }catch(Exception e){
                throw e;
            }
        }
        //margins
        float[] margins= ((PrintPanelFX) printDialog).getMargins();

        //set pagelayout (orientation, top margin etc...)
        PageLayout pagePrintableArea = defaultPrinter.createPageLayout(userPaper, PageOrientation.PORTRAIT, margins[0], margins[1],margins[2], margins[3]);
        //determine if you want a landscape orientation
        boolean changeOrientation = false;
        try{
            if(printDialog.isAutoRotateAndCenter()){
                changeOrientation=printPage.getBoundsInParent().getWidth() > printPage.getBoundsInParent().getHeight()
                        != userPaper.getWidth() > userPaper.getHeight();
            }
        }catch(Exception e){
            throw e;
        }

        //apply offset so if fitToPage is selected we get better results
        double offsetX= 0, offsetY=0;
        if(printDialog.isAutoRotateAndCenter()){
            offsetX = printPage.getBoundsInParent().getWidth()/2;
            offsetY = printPage.getBoundsInParent().getHeight()/2;
        }

        try{
            if(printDialog.isAutoRotateAndCenter()){
                printPage.getTransforms().add(new Translate((pagePrintableArea.getPrintableWidth()-printPage.getBoundsInParent().getWidth())/2,
                        (pagePrintableArea.getPrintableHeight()-printPage.getBoundsInParent().getHeight())/2));
                if(changeOrientation){
                    printPage.getTransforms().add(new Rotate(90,offsetX,offsetY));
                }
            }
        }catch(Exception e){
            throw e;
        }
        printerJob.getJobSettings().setPageLayout(pagePrintableArea);
        if(printDialog.isPagesReversed()){
            int temp = maxPage;
            maxPage=minPage;
            minPage=temp;
        }

        if(printerJob!=null){
            for(int i=printDialog.getCopies();i>0;i--){
                for(int pageToPrint=minPage;pageToPrint!=maxPage;){
                    try{
                        if(pageFilter==8||(pageFilter==16&&(pageToPrint%2==1))||
                                (pageFilter==32&&(pageToPrint%2==0))){
                            //print the page
                            applyScale(printPage,pagePrintableArea,pageToPrint);
                            printPage.setPageNumber(pageToPrint); //make sure decoder is on page we want to print.
                            printPage.prepareDecode();
                            printPage.decodePage(pageToPrint);
                            printerJob.printPage(printPage);
                        }

                    }catch(Exception e){
                        throw e;
                    }
                    try{
                        if(printDialog.isPagesReversed()){
                            pageToPrint--;
                        }else{
                            pageToPrint++;
                        }
                    }catch(Exception e){
                        throw e;
                    }
                }
                //print last page
                try{
                    if(pageFilter==8||(pageFilter==16&&(maxPage%2==1))||
                            (pageFilter==32&&(maxPage%2==0))){
                        //print the page
                        applyScale(printPage,pagePrintableArea,maxPage);
                        printPage.setPageNumber(maxPage); //make sure decoder is on page we want to print.
                        printPage.prepareDecode();
                        printPage.decodePage(maxPage);
                        printerJob.printPage(printPage);

                    }}catch(Exception e){
                        throw e;
                    }
            }
            printerJob.endJob();
        }

        //show message
        if(!aborted && messagesEnabled)
            currentGUI.showMessageDialog(org.jpedal.utils.Messages.getMessage(decodedStrings[1]));
    }

    /**
     * PDF documents have the option to be scaled to the PrinterJob size. 
     * Lets ensure that the content of the PDF document is the same size as the PDF document itself.
     * @param decode_pdf - decoder with the open PDF document
     * @param pagePrintableArea - pagelayout which is to be used for the PrinterJob
     * @param pageToPrint - actual page we intend to print
     */
    private void applyScale(final PdfDecoder decode_pdf, PageLayout pagePrintableArea, final int pageToPrint) {
        double widthScale = pagePrintableArea.getPrintableWidth()/decode_pdf.getPageData().getContentWidth(pageToPrint);
        double heightScale = pagePrintableArea.getPrintableHeight()/decode_pdf.getPageData().getContentHeight(pageToPrint);
        double currentscaling = 1.0;
        switch(printDialog.getPageScaling()){
            case 1:
                currentscaling = widthScale;
                if(heightScale<widthScale){
                    currentscaling = heightScale; //fit to page
                }
                break;
            case 2:
                currentscaling = widthScale; //only shrink an oversized PDF document to the size of page
                if(heightScale<widthScale){
                    currentscaling = heightScale; //fit to page
                }
                if(currentscaling>1.0){
                    currentscaling = 1.0;
                }
                break;
        }
        decode_pdf.setPageScaling((float) currentscaling,pageToPrint);
    }

    public static String[] listPrinters(final String showPageSelection){
        final javax.print.PrintService[] printservice = java.awt.print.PrinterJob.lookupPrintServices();
        String[] printers = new String[printservice.length];
        if(showPageSelection!=null){
            String[] disabledPrinter = showPageSelection.split(",");
            //Get all printers and add the ones not in the disabled list to a String array
            //disabled printers are matched by exact or partial name
            boolean addPrinter;
            int printerLength = 0;
            for(PrintService printer : printservice){
                addPrinter = true;
                String printerName = printer.getName();
                for(String filteredPrinter : disabledPrinter){
                    if(filteredPrinter.contains("*")){
                        if(printerName.contains(filteredPrinter.replace("*","").trim())){
                            addPrinter = false;
                        }
                    }else if(printerName.equalsIgnoreCase(filteredPrinter.toLowerCase())){
                        addPrinter = false;
                    }
                }
                if(addPrinter){
                    printers[printerLength++] = printerName;
                }
            }
            String[] printerNames = printers;
            printers = new String[printerLength];
            System.arraycopy(printerNames,0,printers,0,printerLength);
        }else{
            final int printerLength = printservice.length;
            for(int i=0;i<printerLength;i++){
                printers[i] = printservice[i].getName();
            }
        }
        return printers;
    }

    /**
     * Returns if there are any active jobs running.
     * @return
     */
    public static boolean hasActiveJobs(){
         return activeJobCount>0;
        }
    
    /**
     *
     * @param printer - part of the name of the printer to use
     * @throws org.jpedal.exception.PdfException - Thrown if no printer matches the specified string
     */
    private void selectPrinter(final String printer) throws org.jpedal.exception.PdfException{

        ObservableSet<Printer> printers = Printer.getAllPrinters();
        boolean printerFound = false;
        for(Iterator<Printer> i =printers.iterator();i.hasNext() && !printerFound;){
            Printer testPrinter = i.next();
            if(testPrinter!=null&&testPrinter.getName().contains(printer)){
                printerJob = PrinterJob.createPrinterJob(testPrinter);
                printerFound=true;
            }
        }
        if(!printerFound){
            throw new org.jpedal.exception.PdfException(decodedStrings[0]+printer);
        }
    }

    static PrintPanel getPrintDialog(final PrintController controller){
        return controller.printDialog;
    }

    static void selectPrinterFor(final PrintController controller, final String printer) throws org.jpedal.exception.PdfException{
        controller.selectPrinter(printer);
    }

    static int setPageFilter(final PrintController controller, final int pageFilter){
        controller.pageFilter = pageFilter;
        return pageFilter;
    }

    static boolean setPrinting(final PrintController controller, final boolean printing){
        controller.printing = printing;
        return printing;
    }

    static boolean isPrinting(final PrintController controller){
        return controller.printing;
    }

    static int setMinPage(final PrintController controller, final int minPage){
        controller.minPage = minPage;
        return minPage;
    }

    static int getMinPage(final PrintController controller){
        return controller.minPage;
    }

    static int setMaxPage(final PrintController controller, final int maxPage){
        controller.maxPage = maxPage;
        return maxPage;
    }

    static PrinterJob getPrinterJob(final PrintController controller){
        return controller.printerJob;
    }

    static void printPageFor(final PrintController controller, final PdfDecoderFX printPage, final org.jpedal.gui.GUIFactory currentGUI, final int pageNum) throws Exception{
        controller.printPage(printPage, currentGUI, pageNum);
    }

    /**
     * Lowers the count of active jobs
     * @return count before it was lowered
     */
    static int decrementActiveJobs(){
        return activeJobCount--;
    }

    /**
     * Undoes the XOR encoding of the string table
     */
    private static String decode(final String encoded){
        final char[] chars = encoded.toCharArray();
        for(int i=0;i<chars.length;i++){
            final int key;
            switch(i%5){
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] = (char) (chars[i]^key);
        }
        return new String(chars).intern();
    }

    private static final String[] decodedStrings={
        decode(""),decode("")};
}
