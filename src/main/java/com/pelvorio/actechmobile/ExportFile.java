/*
 * Builds PDF log reports for one module and writes them to the root of external storage, one file
 * for inputs and one for outputs. Each export button opens an iText Document on a file stream,
 * adds metadata, then calls a content method. That method lists the module's inputs or outputs and
 * puts a two-column history table under each one. The content and table methods share the ipID or
 * opID field: the list loop sets it for the current row before the table method queries history by
 * that id.
 */
package com.pelvorio.actechmobile;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.pelvorio.actechmobile.db.DBhelper;
import com.pelvorio.actechmobile.db.MainDataSource;
import com.pelvorio.actechmobile.helper.TimeHelper;
import com.pelvorio.actechmobile.model.IPStatus;
import com.pelvorio.actechmobile.model.Module;
import com.itextpdf.text.Anchor;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;

public class ExportFile extends Activity {

    /**
     * Fixed paths; FileOutputStream truncates an existing file, so each export replaces the
     * previous report of the same kind.
     */
    private static String IPFILE = Environment.getExternalStorageDirectory()+File.separator+"IPlog.pdf";
    private static String OPFILE = Environment.getExternalStorageDirectory()+File.separator+"OPlog.pdf";
	/**
	 * Shared static fonts: red and green colour status cells, gray the time cells and unmatched
	 * statuses, the rest style headings and labels.
	 */
	private static Font catFont = new Font(Font.FontFamily.HELVETICA, 18, Font.BOLD);
	private static Font catFontBlue = new Font(Font.FontFamily.HELVETICA, 18, Font.BOLD,BaseColor.BLUE);
	private static Font redFont = new Font(Font.FontFamily.COURIER, 12, Font.NORMAL, BaseColor.RED);
	private static Font greenFont = new Font(Font.FontFamily.COURIER, 12, Font.NORMAL, BaseColor.GREEN);
	private static Font grayFont = new Font(Font.FontFamily.HELVETICA, 12, Font.NORMAL, BaseColor.GRAY);
	private static Font blueFont = new Font(Font.FontFamily.HELVETICA, 16, Font.BOLD, BaseColor.BLUE);
	private static Font normal16 = new Font(Font.FontFamily.TIMES_ROMAN, 16, Font.NORMAL);
	private static Font normal18 = new Font(Font.FontFamily.TIMES_ROMAN, 18);
	private static Font subFont = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);
	private static Font smallBold = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD);
	private static Font smallItalic = new Font(Font.FontFamily.HELVETICA, 12, Font.ITALIC);
    
	/**
	 * Module id from the "key_mID" extra, used to select this module's inputs and outputs.
	 */
	private int mID;
    /**
     * Id of the input or output currently being written. The list loop sets it and the table
     * method reads it, so the two must run in that order.
     */
    private int ipID;
    private int opID;
    
    private Module module;
    
    private MainDataSource dataSource;
    private SQLiteDatabase db;
    private SQLiteOpenHelper dbHelper;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_export_file);
		 mID = getIntent().getExtras().getInt("key_mID");
		 dataSource = new MainDataSource(this);
		 dbHelper = new DBhelper(this);
		 db = dbHelper.getReadableDatabase();
		 module = dataSource.getModule(mID);
	}

	/**
	 * Writes one PDF covering every input of the module and its history. Any failure is printed to
	 * the log and shown in a short message.
	 */
	public void click_exportIPlog(View v){
		
		 try {
			Document document = new Document();
			// The writer has to be attached to the document before open(); everything added
			// afterwards is written to IPFILE.
			PdfWriter.getInstance(document, new FileOutputStream(IPFILE));
			document.open();
			addMetaData(document);
            addTitlePage(document);
            addIPLogContent(document);
            // close() finishes the PDF and its stream; until then the file on disk is incomplete.
            document.close();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Export failed", Toast.LENGTH_SHORT).show();
		}
	}
/**
 * Same steps as the input export, but it writes OPFILE with the output list and the output
 * history.
 */
public void click_exportOutputLog(View v){
		
		 try {
			Document document = new Document();
			PdfWriter.getInstance(document, new FileOutputStream(OPFILE));
			document.open();
			addMetaData(document);
            addTitlePage(document);
            addOPLogContent(document);
            document.close();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Export failed", Toast.LENGTH_SHORT).show();
		}
	}
	
	 /**
	  * Sets the PDF's document properties (title, subject, keywords, author, creator), which a
	  * viewer shows in its document info rather than on the page.
	  */
	 private  void addMetaData(Document document) {
	        document.addTitle("AWM 424 Log Report");
	        document.addSubject("Report");
	        document.addKeywords("PELVORIO, PDF, AWM424, report");
	        document.addAuthor("AC TECH");
	        document.addCreator("AC TECH");
	    }

	    private  void addTitlePage(Document document)
	            {
	    }

	    /**
	     * Writes the heading lines and the module name. It then adds one block per input of this
	     * module, in the order the query returns them.
	     */
	    private  void addIPLogContent(Document document) throws DocumentException {
	    	
	    	
	        Anchor anchor = new Anchor("Pelvorio AWM424", catFont);
	        anchor.setName("Pelvorio AWM424");

	        Paragraph heading = new Paragraph("AC Tech AWM-424");
	        Paragraph subHeading = new Paragraph("Input Log Report");
            
	        document.add(heading);
	        document.add(subHeading);
	        
	        Paragraph moduleName = new Paragraph();
	        moduleName.add(new Phrase("Module Name: ",catFont));
	        moduleName.add(new Phrase(module.getName(),normal18));
	        
	        document.add(moduleName);
	        
	       
	        
	        Cursor cursor = db.query(DBhelper.TABLE_IP, null,
	                DBhelper.IP_MODULE_ID+"='"+mID+"'", null, null, null, null);
	        // For an input on port 3 named Door, the block reads "Digital Signal 3", then "Name of
	        // Input: Door", then that input's history table.
	        while (cursor.moveToNext()) {
	            // Kept in the field so that createIPTable queries the history of this input.
	            ipID = cursor.getInt(cursor.getColumnIndex("_id"));
	            String ipName = cursor.getString(cursor.getColumnIndex("name"));
	            int port = cursor.getInt(cursor.getColumnIndex("port"));
	            document.add(new Paragraph(" "));
	            document.add(new Phrase("Digital Signal "+port,smallItalic));
	            Paragraph p = new Paragraph();
	            p.add(new Phrase("Name of Input: ",subFont));
	            p.add(new Phrase(ipName,normal16));
	            document.add(p);
	            document.add(new Phrase(""));
	            createIPTable(document);
	        }
	        cursor.close();
	        
	    }
	    
	    /**
	     * Builds a Status/Time table for the input whose id is in ipID. Rows come newest first
	     * because the history query orders by time descending.
	     */
	    private void createIPTable(Document doc)throws DocumentException{
	    	 PdfPTable table = new PdfPTable(2);

	         PdfPCell c1 = new PdfPCell(new Phrase("Status",subFont));
	         c1.setHorizontalAlignment(Element.ALIGN_LEFT);
	         table.addCell(c1);

	         PdfPCell c11 = new PdfPCell(new Phrase("Time",subFont));
	         c11.setHorizontalAlignment(Element.ALIGN_LEFT);
	         table.addCell(c11);
	         
	         // Marks the first row as the header, so iText repeats it when the table runs onto
	         // another page.
	         table.setHeaderRows(1);
	         
	         Cursor cursorIP = db.query(DBhelper.TABLE_IPHISTORY, null,
	                 DBhelper.IPHISTORY_IPID+"='"+ipID+"'", null, null, null, DBhelper.IP_TIME+" DESC");
	         while (cursorIP.moveToNext()) {
	             String status = cursorIP.getString(cursorIP.getColumnIndex("status"));
	             String time = cursorIP.getString(cursorIP.getColumnIndex("time"));
	             IPStatus ipStatus = new IPStatus();
	             ipStatus.setInputID(ipID);
	             // The HIGH and LOW labels below are read from ipStatus after this call, so each
	             // raw state is shown under the text set for this input.
	             dataSource.getStatus(ipStatus);
	             // HIGH becomes red with the input's high label and LOW green with its low label.
	             // Any other status keeps its raw text in gray. The comparison ignores case.
	             Font font = grayFont;
	            if(status.equalsIgnoreCase("HIGH")){
	            	font = redFont;
	            	status = ipStatus.getHigh();
	            }else if(status.equalsIgnoreCase("LOW")){
	            	font = greenFont;
	            	status = ipStatus.getLow();
	            }
	             table.addCell(new Phrase(status,font));
	             table.addCell(new Phrase(TimeHelper.parseTime(time),grayFont));
	         }
	         cursorIP.close();
	         doc.add(table);
	         
   }
	    
    /**
     * Mirrors addIPLogContent for outputs. Each block holds "Relay Output" with the port and the
     * output name, then the table from createOPTable, which reads opID.
     */
    private  void addOPLogContent(Document document) throws DocumentException {
	    	
	    	
	        Anchor anchor = new Anchor("Pelvorio AWM424", catFont);
	        anchor.setName("Pelvorio AWM424");

	        Paragraph heading = new Paragraph("AC Tech AWM-424");
	        Paragraph subHeading = new Paragraph("Output Log Report");
            
	        document.add(heading);
	        document.add(subHeading);
	        
	        Paragraph moduleName = new Paragraph();
	        moduleName.add(new Phrase("Module Name: ",catFont));
	        moduleName.add(new Phrase(module.getName(),normal18));
	        
	        document.add(moduleName);
	        
	       
	        
	        Cursor cursor = db.query(DBhelper.TABLE_OP, null,
	                DBhelper.OP_MODULE_ID+"='"+mID+"'", null, null, null, null);
	        while (cursor.moveToNext()) {
	            opID = cursor.getInt(cursor.getColumnIndex("_id"));
	            String opName = cursor.getString(cursor.getColumnIndex("name"));
	            int port = cursor.getInt(cursor.getColumnIndex("port"));
	            document.add(new Paragraph(" "));
	            document.add(new Phrase("Relay Output "+port,smallItalic));
	            Paragraph p = new Paragraph();
	            p.add(new Phrase("Name of Output: ",subFont));
	            p.add(new Phrase(opName,normal16));
	            document.add(p);
	            document.add(new Phrase(""));
	            createOPTable(document);
	        }
	        cursor.close();
	        
	    }
	    
	    /**
	     * Status cells: ON in red, OFF and any other value in gray. Unlike inputs, the raw status
	     * text is shown unchanged.
	     */
	    private void createOPTable(Document document)throws DocumentException{
	    	 PdfPTable table = new PdfPTable(2);

	         PdfPCell c1 = new PdfPCell(new Phrase("Status",subFont));
	         c1.setHorizontalAlignment(Element.ALIGN_LEFT);
	         table.addCell(c1);

	         PdfPCell c11 = new PdfPCell(new Phrase("Time",subFont));
	         c11.setHorizontalAlignment(Element.ALIGN_LEFT);
	         table.addCell(c11);
	         
	         table.setHeaderRows(1);
	         
	         // Same ordering as the input history: the newest entries come first, with the header
	         // row repeated across pages.
	         Cursor cursorOP = db.query(DBhelper.TABLE_OPHISTORY, null,
	                 DBhelper.OPHISTORY_OPID+"='"+opID+"'", null, null, null, DBhelper.OP_TIME+" DESC");
	         while (cursorOP.moveToNext()) {
	             String status = cursorOP.getString(cursorOP.getColumnIndex("status"));
	             String time = cursorOP.getString(cursorOP.getColumnIndex("time"));
	             Font font = grayFont;
	            if(status.equalsIgnoreCase("ON")){
	            	font = redFont;
	            }else if(status.equalsIgnoreCase("OFF")){
	            	font = grayFont;
	            	
	            }
	             table.addCell(new Phrase(status,font));
	             table.addCell(new Phrase(TimeHelper.parseTime(time),grayFont));
	         }
	         cursorOP.close();
	         document.add(table);
	         
  }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.export_file, menu);
		return true;
	}
	@Override
    protected void onPause() {
    	// The handle is closed whenever the screen leaves the foreground. onResume opens a new
    	// one, so the button handlers, which run while the activity is resumed, query an open
    	// database.
    	db.close();
    	super.onPause();
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	db = dbHelper.getReadableDatabase();
    }

}
