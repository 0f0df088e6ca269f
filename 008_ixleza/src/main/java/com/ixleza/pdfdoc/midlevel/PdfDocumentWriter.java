/*
 * Serializes a PDF object graph to an ImageOutputStream, either as a whole document through
 * writeDocument or as an incremental update through addNewXrefTable followed by appendNewObjects.
 * Objects that get a local indirect reference are keyed in the references map to an entry of the
 * current xref table. Those entries start unwritten with offset -1, and writePendingReferences
 * keeps writing unwritten, non-delayed objects until a full pass writes nothing. Peer documents
 * can supply existing references instead of new entries. Shared state also holds the header
 * offset, version checks that may rewrite the header, a colour-space lock used for output intents,
 * and an encryption dictionary whose use can be suspended in nested fashion.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

import javax.imageio.stream.ImageOutputStream;

import org.joda.time.DateTime;

@AtalaInternal
public class PdfDocumentWriter
{
   /**
    * Table that new references are added to; addNewXrefTable replaces it with a fresh table
    * chained to the old one through setNext.
    */
   private PdfXrefTable xrefTable;
   private ImageOutputStream stream;
   /**
    * Value printed after the closing keyword line of writeDocument and appendNewObjects; this
    * class changes it only through setXrefOffset.
    */
   private long xrefOffset;
   /**
    * Maps each referenced object to its xref entry, with a PdfDisplayListWriter stored under its
    * deferred stream; lookups rely on the keys' equals and hashCode.
    */
   private HashMap<Object, PdfReference> references = new HashMap<>();
   private double version;
   private DocumentInformation documentInformation = null;
   /**
    * Set by createReference and addReference. writePendingReferences clears it on each pass and
    * stops iterating the map once it turns true, because continuing to iterate a HashMap after it
    * was modified would throw ConcurrentModificationException.
    */
   private boolean referenceAdded = false;
   /**
    * Stream position where the header comment starts; it stays -1 until writeDocumentHeader runs,
    * and rewriteDocumentHeader refuses to work before then.
    */
   private long headerOffset = -1;
   private DocumentDescriptor documentDescriptor;
   /**
    * NONE until areColorSettingsAcceptable locks the first device RGB or CMYK space used;
    * prepareDocument adds an output intent only once it is set.
    */
   private ColorSpaceType globalColorspace = ColorSpaceType.NONE;

   /**
    * Null unless setPassword was given a user password; when set, writeDocument and buildTrailer
    * use it instead of a new trailer.
    */
   private PdfTrailer trailer = null;
   private EncryptionDict encryption;
   /**
    * Nesting depth of suspendEncryption calls; isEncrypting is true only while this is zero and an
    * encryption dictionary exists.
    */
   int encryptionSuspendCount = 0;
   
   /**
    * Characters printed after a '%' on the line that follows the header; assigned at the end of
    * the static initializer.
    */
   private static char[] binaryMarkerBytes;

   private List<PdfDocument> peerDocuments;

   private CloneContext cloneServices;

   private EnumSet<DocumentPermission> permissions = DocumentPermission.getDefault();
   private boolean encryptMetadata = true;
   private IndentedWriter writer;
   private VersionMismatchAction versionMismatchAction = VersionMismatchAction.THROW;

   private URI baseUri;
   OutputIntentProvider outputIntentProvider;
   /**
    * When true, createReference first asks each peer document for an existing xref entry, and
    * hasReference does not register peer-referenced objects locally.
    */
   private boolean usePeerDocumentsForReferences;
   private DateTime signingTime;

   public PdfDocumentWriter( ImageOutputStream stream, DocumentDescriptor documentDescriptor )
   {
      this.stream = stream;
      this.writer = new IndentedWriter(this.stream);
      this.xrefTable = new PdfXrefTable();
      this.xrefTable.add(); // simulate free obj 0
      this.documentDescriptor = documentDescriptor;
      // The descriptor field is assigned first because initVersion reads the version from it.
      this.initVersion();
      this.setPeerDocuments(new ArrayList<>());
      this.cloneServices = new CloneContext();
   }

   public PdfDocumentWriter( ImageOutputStream stream )
   {
      this.stream = stream;
      this.writer = new IndentedWriter(this.stream);
      this.xrefTable = new PdfXrefTable();
      this.xrefTable.add(); // simulate free obj 0
      this.documentDescriptor = new DefaultDocumentDescriptor();
      this.initVersion();
      this.setPeerDocuments(new ArrayList<>());
      this.cloneServices = new CloneContext();
   }

   public PdfDocumentWriter( ImageOutputStream stream, PdfXrefTable xrefTable )
   {
      this.stream = stream;
      this.writer = new IndentedWriter(this.stream);
      // The supplied table is used as given; unlike the first two constructors, no placeholder
      // entry 0 is added here.
      this.xrefTable = xrefTable;
      this.documentDescriptor = new DefaultDocumentDescriptor();
      this.initVersion();
      this.setPeerDocuments(new ArrayList<>());
      this.cloneServices = new CloneContext();
   }

   public PdfDocumentWriter( ImageOutputStream stream,
      PdfXrefTable xrefTable,
      DocumentDescriptor documentDescriptor )
   {
      this.writer = new IndentedWriter( stream );
      this.stream = stream;
      // As in the previous constructor, the caller's table is not given a placeholder entry 0.
      this.xrefTable = xrefTable;
      this.documentDescriptor = documentDescriptor;
      this.initVersion();
      this.setPeerDocuments( new ArrayList<PdfDocument>() );
      this.cloneServices = new CloneContext();
   }

   //
   // Access to low level file data
   //

   
   public String getHeaderString()
   {
      // Appends Double.toString of the version to the first header entry of stringTable, so
      // version 1.7 contributes the characters "1.7".
      return stringTable[1] + Double.toString(this.version);
      
   }
   
   public void writeDocumentHeader() throws IOException
   {
      // Recorded before anything is written, so rewriteDocumentHeader can find this header again
      // later.
      this.headerOffset = this.writer.getBaseStream().getStreamPosition();
      // The header goes out through writeCommentNoSpace, so the stored offset points at the '%' in
      // front of the header string.
      this.writeCommentNoSpace( this.getHeaderString() );
      // The second line is a '%' followed by the binaryMarkerBytes characters.
      this.getWriter().print( '%' );
      for( char c : binaryMarkerBytes )
            this.getWriter().print( c );
      this.getWriter().println();
   }

   public void rewriteDocumentHeader() throws IOException
   {
      if ( this.headerOffset == -1 )
         throw new PdfException( stringTable[20] );

      // The current position is saved so output can continue where it stopped once the patch is
      // written.
      long oldPos = this.writer.getBaseStream().getStreamPosition();
      String header = this.getHeaderString();
      // The '%' occupies headerOffset, so the header string's last character sits at headerOffset
      // + header.length(); for a header string of length 8 written at offset 0, byte 8 is
      // overwritten.
      this.writer.getBaseStream().seek( this.headerOffset + header.length() );
      // Only this final character is replaced and the earlier characters stay as first written;
      // the cast to byte keeps the low 8 bits of the char.
      byte versionChar = (byte) header.charAt(header.length() - 1);
      this.writer.getBaseStream().writeByte( versionChar );
      this.writer.getBaseStream().seek( oldPos );
   }
   
   //
   // Writing methods
   //

   public void writeDocument( PdfCatalog catalog, boolean writeHeader ) throws IOException
   {
      // Validates the version and may add output intents and XMP metadata to the catalog before
      // anything is written.
      this.prepareDocument( catalog );

      if( writeHeader )
         this.writeDocumentHeader();

      // The catalog gets its reference before the other objects written here, and the trailer
      // later points at it as Root.
      PdfReference catRef = this.createReference( catalog );
      if( catalog.getPerms() != null )
      {
         // Clearing the delay flag means the DocMDP entry is no longer held back as delayed when
         // writePendingReferences runs.
         if (catalog.getPerms().getDocMDP() != null)
            catalog.getPerms().getDocMDP().setDelayWriting(false);
      }
      // Clone tasks registered for CATALOG_COMPLETE run before the catalog serializes itself.
      this.getCloneServices().processTasks( CloneTask.CATALOG_COMPLETE, catalog );
      catalog.toStream( catRef, this );

      // Only references are created for the info and encryption objects here;
      // writePendingReferences below writes them along with everything else still unwritten.
      if( this.getDocumentInformation() != null )
         this.createReference( this.getDocumentInformation() );

      if( this.getEncryption() != null )
         this.createReference( this.getEncryption() );

      this.getCloneServices().processTasks( CloneTask.END_DOCUMENT, this );
      // Must run before the xref table is written, so that every entry has its final offset.
      this.writePendingReferences();
      this.getXrefTable().toStream( null, this );

      this.writer.println( stringTable[9] );

      // A trailer prepared by setPassword keeps its document ID and Encrypt entry; without one, a
      // fresh trailer is used.
      PdfTrailer docTrailer = this.trailer != null ? this.trailer : new PdfTrailer();
      if( this.documentDescriptor.getEnforceDocumentID() )
      {
         if( docTrailer.getID() == null )
            docTrailer.generateAndAssignDocumentID();
      }
      docTrailer.setInfo( this.documentInformation ); // may be null as well
      docTrailer.setRoot( catalog );
      // Size is the number of entries in the current xref table.
      docTrailer.setSize( this.getXrefTable().getCount() );

      docTrailer.toStream( null, this );

      // Closing sequence: a keyword line from stringTable, the xref offset, then a final comment
      // line, after which the END_EOF clone tasks run.
      this.writer.println( stringTable[7] );
      this.writer.println( this.getXrefOffset() );
      this.writeCommentNoSpace( stringTable[8] );
      this.getCloneServices().processTasks( CloneTask.END_EOF, this );
   }

   private void initVersion()
   {
      // Copies the descriptor's version; later changes made through setVersion are not passed back
      // to the descriptor.
      this.version = this.documentDescriptor.getPdfVersion();
   }

   private void prepareDocument( PdfCatalog catalog )
   {
      // Only non-default descriptors pin the version. Once setVersion or a REWRITE version check
      // moves the writer's version away from the descriptor's, writing fails here.
      if( !( this.documentDescriptor instanceof DefaultDocumentDescriptor ) )
      {
         if( this.getVersion() != this.documentDescriptor.getPdfVersion() )
         {
            throw new PdfException(stringTable[3] + this.getVersion() + stringTable[2] +
               this.documentDescriptor.getPdfVersion());
         }
      }
      // Both conditions are needed: the descriptor must request it, and areColorSettingsAcceptable
      // must already have locked a device colour space.
      if( ( this.documentDescriptor.getMakeOutputIntentAnICCColorSpace() )
          && ( this.globalColorspace != ColorSpaceType.NONE ) )
      {
         // Any earlier output intents list on the catalog is replaced by a list holding only the
         // provider's single intent.
         PdfList intentList = new PdfList();
         catalog.setOutputIntents( intentList );
         OutputIntent oi = this.getOutputIntentProvider().provideIntent( this.globalColorspace );
         catalog.getOutputIntents().add( oi );
      }
      // The XMP metadata is built from the current document information, which may be null.
      if( this.documentDescriptor.getPdfDocumentInformationMustMatchXMP() )
         catalog.setMetadata( new XmpMetadata( this.getDocumentInformation() ) );
      if( this.documentDescriptor.getVisibleFontsMustBeEmbedded() )
      {
      }
   }

   public void writeObjectEarly( PdfObjectWriter objectWriter ) throws IOException
   {
      // Creates a reference if none exists and writes the object only if it is still unwritten. It
      // then flushes every other pending reference, including those created while this object was
      // written.
      PdfReference objRef = this.getReference( objectWriter );
      if( objRef.isUnwritten() )
         objectWriter.toStream( objRef, this );
      this.writePendingReferences();
   }

   public void writeObjectEarly( PdfWritable writable ) throws IOException
   {
      // Same flow as the PdfObjectWriter overload, for PdfWritable objects.
      PdfReference objRef = this.getReference( writable );
      if( objRef.isUnwritten() )
         writable.toStream( objRef, this );
      this.writePendingReferences();
   }

   public final void writeCommentNoSpace( String comment ) throws IOException
   {
      this.writer.print( "%" );
      this.writer.println( comment );
   }

   public final void writeComment( String comment ) throws IOException
   {
      // Differs from writeCommentNoSpace only in its prefix, which comes from stringTable[0]
      // instead of a bare '%'.
      this.writer.print( stringTable[0] );
      this.writer.println( comment );
   }

   public void writePendingReferences() throws IOException
   {
      boolean workDone;
      // One context object is shared by all objects written during this call.
      PdfProperty2 context = new PdfProperty2();
      
      // Passes repeat while the previous pass wrote something. The loop ends after a pass in which
      // every entry is either written or still delayed, so delayed dictionaries remain unwritten.
      do
      {
         workDone = false;
         this.referenceAdded = false;
         // Objects are visited in HashMap iteration order, so the order in which they appear in
         // the file does not follow the order in which references were created.
         for( Object obj : this.references.keySet() )
         {
            PdfReference objRef = this.getExistingReference( obj );
            
            if( objRef.isUnwritten() && this.isReadyToWrite( obj ) )
            {
               workDone = true;
               // Writing an object can create references to further objects, which adds keys to
               // the map being iterated.
               PdfObjectWriter.writeObject( obj, objRef, this, context );
               // new references added? restart loop
               if( this.referenceAdded )
                  break;
            }
         }
      }
      while( workDone );
   }

   //
   // Peer docs/reference handling
   //

   public List<PdfDocument> getPeerDocuments()
   {
      return this.peerDocuments;
   }

   public void setPeerDocuments( List<PdfDocument> value )
   {
      this.peerDocuments = value;
   }

   private boolean isReferencedByPeer( Object obj )
   {
      // Returns on the first peer that references obj; an empty peer list gives false.
      for( PdfDocument peerDoc : this.getPeerDocuments() )
      {
         if( peerDoc.isReferencedObject( obj ) )
            return true;
      }
      return false;
   }

   public final CloneContext getCloneServices()
   {
      return this.cloneServices;
   }

   public void setCloneServices( CloneContext value )
   {
      this.cloneServices = value;
   }

   private boolean isReadyToWrite( Object obj )
   {
      // Only PdfDictionary2 instances can be held back, through their delay flag; any other object
      // is written as soon as it is pending.
      if( obj instanceof PdfDictionary2 )
      {
         PdfDictionary2 dictionary = (PdfDictionary2) obj;
         return !dictionary.getDelayWriting();
      }
      else
         return true;
   }

   public void appendNewObjects( PdfDocument document ) throws IOException
   {
      // Defaults to copying the document's referenced objects into the reference map first.
      this.appendNewObjects( document, true );
   }

   public void appendNewObjects( PdfDocument document,
      boolean addReferencedObjectsImmediately ) throws IOException
   {
      // Fills this writer's references map from the document, so those objects count as already
      // known.
      if( addReferencedObjectsImmediately )
         document.copyReferencedObjects( this.references );

      // An earlier xref table must be chained behind the current one, as addNewXrefTable arranges;
      // buildTrailer takes the Prev offset from it.
      if( this.xrefTable.getNext() == null )
         throw new RuntimeException(stringTable[13]);

      // Go to end of file and start a new line.
      this.getWriter().getBaseStream().seek( this.getWriter().getBaseStream().length() );
      this.getWriter().println();

      // New and changed objects are written before the trailer is built, so Size counts every
      // entry they added.
      this.writePendingReferences();

      PdfTrailer newTrailer = this.buildTrailer( document );

      if( this.xrefTable.fromXrefStream() )
      {
         // In xref-stream mode the cross-reference data and trailer fields go into one stream
         // object, which needs its own reference before it is written.
         PdfXrefStream xre = PdfXrefStream.createFrom( this, newTrailer );
         this.getReference( xre );
         this.xrefTable.removeRootLink();
         xre.toStream( null, this );
      }
      else            
      {
         // Write xref table and trailer.
         this.xrefTable.toStream( null, this );

         // Classic mode writes the table, a keyword line and the trailer dictionary as separate
         // pieces.
         this.getWriter().println( stringTable[15] );

         newTrailer.toStream( null, this );
      }

      // Both branches end the same way as writeDocument: keyword line, xref offset, final comment,
      // then the END_EOF tasks.
      this.getWriter().println( stringTable[16] );
      this.getWriter().println( this.getXrefOffset() );
      this.writeCommentNoSpace( stringTable[14] );
      this.getCloneServices().processTasks( CloneTask.END_EOF, this );
   }

   private PdfTrailer buildTrailer( PdfDocument document )
   {
      PdfTrailer newTrailer;
      PdfTrailer oldTrailer = document.getTrailer();
      if( oldTrailer != null )
      {
         // The clone keeps the old trailer's entries, and a new document ID is then assigned to
         // it.
         newTrailer = (PdfTrailer) oldTrailer.clone();

         newTrailer.generateAndAssignDocumentID();
         // When the extra entries hold a value under stringTable[17], the stringTable[18] entry is
         // removed from the clone.
         if( newTrailer.getExtraEntries().get( stringTable[17] ) != null )
            newTrailer.getExtraEntries().remove( stringTable[18] );
      }
      else
         newTrailer = this.trailer != null ? this.trailer : new PdfTrailer();

      // Info is replaced only when this writer has document information; otherwise the value from
      // the cloned trailer stays.
      if( this.documentInformation != null )
         newTrailer.setInfo( this.documentInformation );
      newTrailer.setRoot( document.getCatalog() );
      newTrailer.setSize( this.getXrefTable().getCount() );
      // Prev is the original offset of the previous table in the chain; a value of zero or below
      // means that table has no known position, and the update is rejected.
      long prevOffs = this.xrefTable.getNext().getOriginalStreamOffset();
      if( prevOffs <= 0 )
         throw new RuntimeException( stringTable[19] );
      newTrailer.setPrev( (int) prevOffs );
      return newTrailer;
   }

   public boolean hasReference( Object obj )
   {
      // Three outcomes: a local entry answers at once; with peer lookup enabled, a peer's
      // reference is reported without creating a local entry; otherwise a peer-referenced object
      // gets a local entry through getReference before true is returned.
      PdfReference existing = this.getExistingReference( obj );
      if( existing != null )
         return true;
      else if( this.getUsePeerDocumentsForReferences() )
         return this.isReferencedByPeer( obj );
      else if( this.isReferencedByPeer( obj ) )
      {
         this.getReference( obj );
         return true;
      }
      else
         return false;
   }

   public void beginWritingReferenceableObject( Object obj ) throws IOException
   {
      // Marks the start of the object's body: the current stream position becomes the entry's
      // offset, so the entry is no longer unwritten. A second call for the same object is rejected
      // with a message naming its class, ID and generation.
      PdfReference objRef = this.getReference( obj );
      if( objRef.isUnwritten() )
         objRef.setOffset( this.writer.getBaseStream().getStreamPosition() );
      else
         throw new IllegalArgumentException(stringTable[21] + obj.getClass().getName() + stringTable[22] +
            objRef.getID() + stringTable[23] + objRef.getGeneration());
   }

   public final PdfReference getReference( Object addRefTo )
   {
      PdfReference objRef = this.getExistingReference( addRefTo );

      if( objRef == null )
         objRef = this.createReference( addRefTo );
      
      return objRef;
   }

   private PdfReference getExistingReference( Object addRefTo )
   {
      // A display list writer shares one entry with its deferred stream, so either one finds it.
      if( addRefTo instanceof PdfDisplayListWriter )
         addRefTo = ((PdfDisplayListWriter) addRefTo).getDeferredStream();
      
      return this.references.get( addRefTo );
   }

   private PdfReference createReference( Object addRefTo )
   {
      // A peer's entry is returned without being stored in the map or setting referenceAdded, so
      // writePendingReferences does not write that object.
      if( this.getUsePeerDocumentsForReferences() )
      {
         for( PdfDocument peerDoc : this.getPeerDocuments() )
         {
            PdfReference r = peerDoc.getXrefEntry( addRefTo );
            if( r != null )
               return r;
         }
      }

      if( addRefTo instanceof PdfDisplayListWriter )
         addRefTo = ((PdfDisplayListWriter) addRefTo).getDeferredStream();

      // Otherwise a new entry is taken from the current xref table, marked in use and unwritten,
      // and stored under the key; an existing mapping for the same key is replaced.
      PdfReference result = this.xrefTable.add();
      result.setIsFree( false );
      result.setOffset( -1 ); // unwritten
      this.references.put( addRefTo, result );
      // Tells writePendingReferences that the map changed during its pass.
      this.referenceAdded = true;
      return result;
   }

   public final PdfReference addReference( Object obj, PdfReference reference )
   {
      // Unlike createReference, the caller supplies the entry and no peer lookup is made;
      // replaceReferencedObject uses this to reuse an existing object number.
      if( obj instanceof PdfDisplayListWriter )
         obj = ((PdfDisplayListWriter) obj).getDeferredStream();
      
      this.xrefTable.add( reference );
      reference.setIsFree( false );
      reference.setOffset( -1 ); // unwritten
      this.references.put( obj, reference );
      this.referenceAdded = true;
      return reference;
   }

   public void conditionallyThrowOnBadVersion( double version ) throws IOException
   {
      // IGNORE skips all checks, and a writer version of zero or below disables them as well.
      if( this.getVersionMismatchAction() == VersionMismatchAction.IGNORE )
         return;
      
      if( this.version > 0.0 )
      {
         // Only a higher requested version matters. For example, with the writer at 1.4, a
         // requirement of 1.6 throws under THROW, while under REWRITE the version becomes 1.6 and
         // the header's last character is rewritten.
         if( version > this.version )
         {
            if( this.getVersionMismatchAction() == VersionMismatchAction.THROW )
               throw new IllegalArgumentException(stringTable[10] + version +
                  stringTable[11] + this.version);
            if( this.getVersionMismatchAction() == VersionMismatchAction.REWRITE )
            {
               // need to change document version
               this.setVersion( version );
               // Throws PdfException if the header has not been written yet.
               this.rewriteDocumentHeader();
            }
         }
      }
   }

   public void addNewXrefTable()
   {
      // The new table gets its own placeholder entry 0 and keeps the old table reachable through
      // setNext, which appendNewObjects and buildTrailer depend on.
      PdfXrefTable newXref = new PdfXrefTable();
      newXref.add();        // simulate obj 0

      newXref.setNext( this.xrefTable );
      // Keeps the xref-stream mode of the file being updated.
      newXref.setFromXrefStream( this.xrefTable.fromXrefStream() );
      this.xrefTable = newXref;
   }

   //
   // color settings
   //

   public final ColorSpaceType getGlobalColorspace()
   {
      return this.globalColorspace;
   }

   public final void setGlobalColorspace( ColorSpaceType globalColorspace )
   {
      this.globalColorspace = globalColorspace;
   }

   private boolean isStandardColorspace( ColorSpaceType colordef )
   {
      // Only the three device spaces count as standard.
      switch( colordef )
      {
         case DEVICE_CMYK:
         case DEVICE_GRAY:
         case DEVICE_RGB:
            return true;
         default:
            return false;
      }
   }

   public boolean areColorSettingsAcceptable( ColorSpaceType colordef )
   {
      // Without enforcement every colour space, NONE included, is accepted.
      if( !this.documentDescriptor.getEnforceColorProfileSettings() )
         return true;
      if( colordef == ColorSpaceType.NONE )
         return false;
      // permit all standard colorspaces - these can be supported
      // if no further restrictions are in place
      if( this.isStandardColorspace( colordef ) && !this.documentDescriptor.getMakeOutputIntentAnICCColorSpace() )
         return true;

      // lock on the first device colorspace used:
      if( ( this.globalColorspace == ColorSpaceType.NONE ) &&
          ( ( colordef == ColorSpaceType.DEVICE_CMYK ) || ( colordef == ColorSpaceType.DEVICE_RGB ) ) )
      {
         // Example: with output intents requested and nothing locked yet, a first DEVICE_RGB locks
         // RGB. After that, DEVICE_CMYK returns false, DEVICE_GRAY returns true, and any other
         // non-matching type throws.
         this.globalColorspace = colordef;
         return true;
      }
      // all colorspaces must match the global one:
      else if( this.globalColorspace == colordef )
         return true;
      else if( ( colordef == ColorSpaceType.DEVICE_RGB ) || ( colordef == ColorSpaceType.DEVICE_CMYK ) )
      {
         // a different device colorspace than the global one
         return false;
      }
      else if( colordef == ColorSpaceType.DEVICE_GRAY )
      {
         // Gray is accepted alongside whichever device space is locked.
         return true;
      }
      else
         throw new PdfException(stringTable[6] + colordef.nameString());
   }

   public static <T> T replaceReferencedObject( T replacedObject,
      T replacingObject,
      PdfDocument ofDocument,
      PdfDocumentWriter toWriter )
   {
      // If the writer already knows the replacing object, nothing changes.
      if( toWriter.hasReference( replacingObject ) )
         return replacingObject;
      PdfReference replacedRef = ofDocument.getXrefEntry( replacedObject );
      return replaceReferencedObject( replacedObject, replacingObject, replacedRef, toWriter );
   }

   public static <T> T replaceReferencedObject( T replacedObject,
      T replacingObject,
      PdfReference replacedRef,
      PdfDocumentWriter toWriter )
   {
      // The new entry repeats the replaced object's ID and generation, so the replacing object is
      // written under the old object number.
      PdfReference toInsert = new PdfReference( replacedRef.getID(), 0, replacedRef.getGeneration() );
      toInsert.setIsFree( false );
      // addReference marks the entry unwritten and sets referenceAdded, so the next
      // writePendingReferences writes the replacing object.
      toWriter.addReference( replacingObject, toInsert );
      return replacingObject;
   }

   //
   // Encryption handling
   //

   public void setPassword( String userPassword, String ownerPassword )
   {
      // A missing owner password falls back to the user password; a missing user password clears
      // the prepared trailer and returns before any key is computed.
      if( ownerPassword == null )
         ownerPassword = userPassword;
      if( userPassword == null )
      {
         this.trailer = null;
         return;
      }

      // The fresh trailer gets a document ID before the keys are computed, because
      // computeEncryptionKeys also receives the trailer.
      this.trailer = new PdfTrailer();
      this.trailer.generateAndAssignDocumentID();

      this.encryption = this.createEncryptionDictionary();

      EncryptionHandler.computeEncryptionKeys( ownerPassword, userPassword, this.encryption, this.trailer );
      this.trailer.setEncrypt( this.encryption );
   }
    
   private EncryptionDict createEncryptionDictionary()
   {
      EncryptionDict result = new EncryptionDict();
      // The filter name comes from stringTable[4] and V, Length and R are fixed, so only the
      // permissions and the metadata flag depend on writer settings.
      String filterValue = stringTable[4];
      result.setFilter( filterValue );

      result.setV( 2 );
      result.setLength( 128 );
      result.setR( 3 );
      // Copying means that adding the reserved bits leaves the writer's own permission set
      // unchanged.
      EnumSet<DocumentPermission> perm = EnumSet.copyOf(this.getPermissions());
      // always set reserved bits to 1:
      perm.addAll(DocumentPermission.getAllReserved());
      result.setP(perm);
      result.setEncryptMetadata( this.getEncryptMetadata() );

      return result;
   }

   public boolean isEncrypting()
   {
      if( this.encryption == null )
         return false;
      else if( this.encryptionSuspendCount == 0 )
         return true;
      else
         return false;
   }

   public void suspendEncryption()
   {
      // Calls nest: two suspends need two resumes before isEncrypting can be true again.
      ++this.encryptionSuspendCount;
   }

   public void resumeEncryption()
   {
      --this.encryptionSuspendCount;

      // An unmatched resume throws, and by that point the counter has already been decremented.
      if( this.encryptionSuspendCount < 0 )
         throw new PdfException(stringTable[5]);
   }

   public EncryptionDict getEncryption()
   {
      return this.encryption;
   }

   public final EnumSet<DocumentPermission> getPermissions()
   {
      return this.permissions;
   }

   public final void setPermissions( EnumSet<DocumentPermission> permissions )
   {
      // EnumSet.copyOf stores an independent set, so later changes to the caller's set have no
      // effect here.
      this.permissions = EnumSet.copyOf(permissions);
   }

   public final boolean getEncryptMetadata()
   {
      return this.encryptMetadata;
   }

   public final void setEncryptMetadata( boolean encryptMetadata )
   {
      this.encryptMetadata = encryptMetadata;
   }

   public final PdfXrefTable getXrefTable()
   {
      return this.xrefTable;
   }

   public final IndentedWriter getWriter()
   {
      return this.writer;
   }

   public final long getXrefOffset()
   {
      return this.xrefOffset;
   }

   public final void setXrefOffset( long xrefOffset )
   {
      this.xrefOffset = xrefOffset;
   }

   public final double getVersion()
   {
      return this.version;
   }

   public final void setVersion( double version )
   {
      // Versions below 1, such as 0.9, are rejected.
      if( version < 1 )
         throw new IllegalArgumentException( stringTable[12] );
      this.version = version;
   }

   public final DocumentInformation getDocumentInformation()
   {
      return this.documentInformation;
   }

   public final void setDocumentInformation( DocumentInformation documentInformation )
   {
      this.documentInformation = documentInformation;
   }

   public final DocumentDescriptor getDocumentDescriptor()
   {
      return this.documentDescriptor;
   }

   public final VersionMismatchAction getVersionMismatchAction()
   {
      return this.versionMismatchAction;
   }

   public final void setVersionMismatchAction( VersionMismatchAction value )
   {
      this.versionMismatchAction = value;
   }

   public final URI getBaseUri()
   {
      return this.baseUri;
   }

   public final void setBaseUri( URI value )
   {
      this.baseUri = value;
   }

   public final OutputIntentProvider getOutputIntentProvider()
   {
      return outputIntentProvider;
   }

   public final void setOutputIntentProvider( OutputIntentProvider value )
   {
      this.outputIntentProvider = value;
   }

   public final boolean getUsePeerDocumentsForReferences()
   {
      return this.usePeerDocumentsForReferences;
   }

   public final void setUsePeerDocumentsForReferences( boolean usePeerDocumentsForReferences )
   {
      this.usePeerDocumentsForReferences = usePeerDocumentsForReferences;
   }

   public final DateTime getSigningTime()
   {
      return this.signingTime;
   }

   public final void setSigningTime( DateTime signingTime )
   {
      this.signingTime = signingTime;
   }

   private static final String[] stringTable;
   static
   {
      // Builds the 24-entry table that every stringTable lookup above reads. Each pass of the
      // outer loop decodes s in place, interns it, stores it at idx, and then lets the state
      // switch load the next encoded string and advance idx.
      String[] a = new String[24];
      int idx = 0;
      String s = "iF" /* "% " */;
      // State -1 handles the first string; each later state stores one entry and prepares the
      // next.
      int state = -1;
      decoding:
      for( ; ; )
      {
         char[] b = s.toCharArray();
         int lenB = b.length;
         int pos = 0;
         // strings of at most one character are decoded before the length check
         for( int i = lenB == 1 ? 0 : 1; ; i = 0 )
         {
            // Decodes one character per pass. For inputs longer than one character, i starts at 1,
            // so the first pass only runs the length check; a zero-length input leaves before any
            // index is read.
            if( i == 0 )
            {
               char c = b[pos];
               int key;
               // The XOR key is chosen by position modulo 5, so the key sequence repeats every
               // five characters.
               switch( pos % 5 )
               {
                  case 0:
                     key = 76;
                     break;
                  case 1:
                     key = 102;
                     break;
                  case 2:
                     key = 48;
                     break;
                  case 3:
                     key = 18;
                     break;
                  default:
                     key = 30;
               }
               b[pos] = (char) ( c ^ key );
               pos++;
            }
            if( lenB <= pos )
               break;
         }
         // Interned, so equal table entries share one String instance.
         s = new String( b ).intern();
         switch( state )
         {
            case -1:
               a[idx] = s;
               idx = 1;
               s = "\034\"v?" /* "PDF-" */;
               state = 0;
               break;
            case 0:
               a[idx] = s;
               idx = 2;
               s = "";
               state = 1;
               break;
            case 1:
               a[idx] = s;
               idx = 3;
               s = "";
               state = 2;
               break;
            case 2:
               a[idx] = s;
               idx = 4;
               s = "\037\022Q|z-\024T" /* "Standard" */;
               state = 3;
               break;
            case 3:
               a[idx] = s;
               idx = 5;
               s = "";
               state = 4;
               break;
            case 4:
               a[idx] = s;
               idx = 6;
               s = "";
               state = 5;
               break;
            case 5:
               a[idx] = s;
               idx = 7;
               s = "?\022Q`j4\024Ut" /* "startxref" */;
               state = 6;
               break;
            case 6:
               a[idx] = s;
               idx = 8;
               s = "i#\177T" /* "%EOF" */;
               state = 7;
               break;
            case 7:
               a[idx] = s;
               idx = 9;
               s = "8\024Q{r)\024" /* "trailer" */;
               state = 8;
               break;
            case 8:
               a[idx] = s;
               idx = 10;
               s = "";
               state = 9;
               break;
            case 9:
               a[idx] = s;
               idx = 11;
               s = "";
               state = 10;
               break;
            case 10:
               a[idx] = s;
               idx = 12;
               s = "";
               state = 11;
               break;
            case 11:
               a[idx] = s;
               idx = 13;
               s = "";
               state = 12;
               break;
            case 12:
               a[idx] = s;
               idx = 14;
               s = "i#\177T" /* "%EOF" */;
               state = 13;
               break;
            case 13:
               a[idx] = s;
               idx = 15;
               s = "8\024Q{r)\024" /* "trailer" */;
               state = 14;
               break;
            case 14:
               a[idx] = s;
               idx = 16;
               s = "?\022Q`j4\024Ut" /* "startxref" */;
               state = 15;
               break;
            case 15:
               a[idx] = s;
               idx = 17;
               s = "\0244UtM8\013" /* "XRefStm" */;
               state = 16;
               break;
            case 16:
               a[idx] = s;
               idx = 18;
               s = "\0244UtM8\013" /* "XRefStm" */;
               state = 17;
               break;
            case 17:
               a[idx] = s;
               idx = 19;
               s = "";
               state = 18;
               break;
            case 18:
               a[idx] = s;
               idx = 20;
               s = "";
               state = 19;
               break;
            case 19:
               a[idx] = s;
               idx = 21;
               s = "";
               state = 20;
               break;
            case 20:
               a[idx] = s;
               idx = 22;
               s = "";
               state = 21;
               break;
            case 21:
               a[idx] = s;
               idx = 23;
               s = "";
               state = 22;
               break;
            // The final state stores the last entry, publishes the table and the marker
            // characters, and leaves the labelled loop.
            case 22:
               a[idx] = s;
               stringTable = a;
               binaryMarkerBytes = new char[] { '\u00e2', '\u00e3', '\u00cf', '\u00d3' };
               break decoding;
         }
      }
   }
}
