/*
 * Holds a raw object that carries a byte payload under key 21 and three integers under keys 18, 19
 * and 34. Keys it does not handle go to RawObject through switch statements whose default branch
 * calls the superclass. Callers store bytes with setData or setDataCopy, then read them back as
 * text through getTextString, which caches its result, or as a length through getDataLength.
 * parseNumber packs a run of digit bytes into a key id and passes it to the superclass constant
 * table. The message strings used in debug output, logging and errors are built once in a static
 * initializer.
 */
package org.jpedal.objects.raw;

public class RawBytesObject extends RawObject{

	//values stored under keys 18, 19 and 34
	int start=-1, end=-1, limit=-1;
	/**
	 * Payload for key 21; setData and setDataCopy both store the caller's array itself, so later
	 * changes made by the caller show through here.
	 */
	byte[] data;

	/**
	 * Cached result of getTextString(21); it stays null until the first call made while data is
	 * non-null.
	 */
	String decodedString;

	public RawBytesObject(String ID) {
		super(ID);
	}

	public RawBytesObject(int objectRef, int generation) {
		super(objectRef,generation);
	}

	@Override
	public boolean containsArrays(int keyID) {
        switch (keyID) {
        default:
        return super.containsArrays(keyID);
        }
    }

	@Override
	public void setStatus(int keyID, boolean status) {

        switch (keyID) {

        default:
        super.setStatus(keyID, status);
    }
    }

	@Override
	public RawObject getDictionary(int dictionaryType) {

        switch (dictionaryType) {

            default:
        return super.getDictionary(dictionaryType);

        }
    }

	@Override
	public void setValue(int keyID, int value) {

		try {
        switch (keyID) {
		case 18:

			start = value;

			break;

		case 19:

			end = value;

			break;

		case 34:

			limit = value;

			break;

        default:
            super.setValue(keyID, value);
    }

		} catch (RuntimeException e) {
			throw e;
		}

    }

    @Override
    public int getValue(int key) {

		try {
       switch (key) {

	   	case 18:
			return start;

        case 19:
            return end;

		case 34:
			return limit;

        default:
            return super.getValue(key);
    }

		} catch (RuntimeException e) {
			throw e;
		}

    }

    @Override
    public void setDictionary(int dictionaryType, RawObject objDecoder) {

		// Tags the child object with the key it is stored under before the superclass stores it.
		objDecoder.setKeyID(dictionaryType);

        switch (dictionaryType) {

        default:
        super.setDictionary(dictionaryType, objDecoder);
    }
    }

	@Override
	public int parseNumber(int valueID, int startPos, int i, byte[] raw) {
		// value stays -1 unless the superclass finds a matching constant; id accumulates the
		// packed key.
		int value=-1,id=0,j,mult=0;

		try{

			//build the key id from the raw bytes
			for(j=i-1;j>-1;j--){
				// Walks the i bytes from last to first, shifting each digit value 8 bits further
				// left than the previous one, so the bytes '1','2' give (1<<8)+2 = 258; a byte
				// below '0' adds a negative term.
				id += (raw[startPos+j]-48)<<mult;
				mult=mult+8;
			}

			//set value corresponding to key
			switch(id){

			default:

			// RawObject maps id for valueID; a reply of -1 means no match.
			value=super.setConstant(valueID, id);

			// With debug on, an unmatched id prints the raw bytes and the computed id.
			if(value==-1 && debug){
				byte[] str=new byte[i];
				System.arraycopy(raw,startPos,str,0,i);
				 System.out.println(strings[2]+new String(str)+' '+id+ strings[1]+this);
				 System.out.println(strings[0]+new String(str)+'='+id+';');
			}
			}
		}catch(Exception e){
			// An exception, such as reading past the end of raw, is only logged, leaving value at
			// -1 and id at whatever had accumulated so far.
			if(org.jpedal.utils.LogWriter.isOutput())
				org.jpedal.utils.LogWriter.writeLog(strings[3]+e.getMessage());
		}

   switch(valueID){

   default:
        super.setConstant(valueID, id);

	}
	return value;
	}

	@Override
	public int getConstant(int keyID) {

        switch (keyID) {

        default:
        return super.getConstant(keyID);
    }
    }

	@Override
	public KeyArray getKeyArray(int startKey) {

        switch (startKey) {
        default:
        return super.getKeyArray(startKey);
    }
    }

	@Override
	public double[] getDoubleArray(int keyID) {

		switch (keyID) {
		default:
			return super.getDoubleArray(keyID);
		}
	}

	@Override
	public void setDoubleArray(int keyID, double[] value) {

       switch (keyID) {
       default:
   super.setDoubleArray(keyID, value);
	    }
	}

	@Override
	public int[] getIntArray(int keyID) {

		switch (keyID) {

		default:
		return super.getIntArray(keyID);
	}
	}

	@Override
	public void setIntArray(int keyID, int[] value) {

		 switch (keyID) {

		 default:
		 super.setIntArray(keyID, value);
	}
	}

	@Override
	public void setStringArray(int keyID, byte[][] value) {

		  switch (keyID) {

		  default:
		  super.setStringArray(keyID, value);
	 }
	}

	@Override
	public float[] getFloatArray(int keyID) {

		   switch (keyID) {

		default:
			return super.getFloatArray(keyID);
		}
	}

	@Override
	public void setFloatArray(int keyID, float[] value) {

		   switch (keyID) {
		default:
		super.setFloatArray(keyID, value);
			}
	}

	/**
	 * stores the data directly for key 21
	 */
	@Override
	public void setData(int dataType, byte[] rawData) {

		   try{
		 switch (dataType) {
		 	case 21:
		 		this.data=rawData;
		 	break;
		 	default:
		 		super.setData(dataType, rawData);
		 }
		 } catch (RuntimeException e) {
			throw e;
		}
	}

	/**
	 * stores the data directly for key 21 (the array itself is kept, not copied)
	 */
	@Override
	public void setDataCopy(int dataType, byte[] rawData) {

		   try{
		 switch (dataType) {
		 	case 21:
		 		this.data=rawData;
		 	break;
		 	default:
		 		super.setDataCopy(dataType, rawData);
		 }
	} catch (RuntimeException e) {
		throw e;
	}
	}

	@Override
	public String getTextString(int i) {

		try {

		switch (i) {
		// Only key 21 is decoded here; every other key falls through to RawObject after the
		// switch.
		case 21:

		//decoded once and cached
		if(decodedString==null){

			if(data!=null){

				// StringUtils.getTextString turns the payload bytes into text; while data is null
				// nothing is cached, null is returned and the next call tries again.
				decodedString = org.jpedal.utils.StringUtils.getTextString(data,false);
			}
		}
		return decodedString;
		}

		} catch (RuntimeException e) {
			throw e;
		}


		return super.getTextString(i);
	}

	@Override
	public String getName(int i) {

        switch (i) {
        default:
        return super.getName(i);
	    }
	}

     @Override
     public String getString(int i, int count) {

     	byte[] raw=null;

         // count selects the output: 0 and 1 return the bytes as a String, 2 may strip a prefix,
         // and any other count throws with this object's description.
         switch (count) {
         	case 0:

         		if(raw!=null)
         			return new String(raw);
         		else
         		return null;
         	case 2:

         		if(raw!=null){

         			//skip the first seven bytes when the seventh is '+'
         			if(raw.length>6 && raw[6]==43){
         				// Example: a 10-byte array with '+' at index 6 yields a String of its last
         				// 3 bytes.
         				int length=raw.length-7;
         				byte[] stripped=new byte[length];
         				System.arraycopy(raw,7,stripped,0,length);
         				return new String(stripped);
         			}

         			return new String(raw);
         		}else
         			return null;

         	case 1:

         		if(raw!=null)
         			return new String(raw);
         		else
         			return null;

         	default:
         		throw new RuntimeException(strings[4]+this);
         }
     }

	@Override
	public byte[][] getByteArrays(int keyID) {

       switch (keyID) {
 	 	  default:
        return super.getByteArrays(keyID);
	 }
	}

	@Override
	public void setByteArrays(int keyID, byte[][] value) {

   		switch (keyID) {

   		default:
   		super.setByteArrays(keyID, value);
	 }
	}

	@Override
	public boolean isReference(){
		// Returns true for every instance, whatever data it holds.
		return true;
	}

	@Override
	public int getDataLength(int dataType) {

		try {
			 switch (dataType) {
			 // With a payload, the length comes from KeyCodes.fromBytes over the whole array;
			 // without one, the superclass answers as it does for any other key.
			 case 21:
				 byte[] inData=data;
				 if(inData==null)
					 return super.getDataLength(dataType);
				 else
					 return KeyCodes.fromBytes(0, inData.length, inData);

			 default:
				 return super.getDataLength(dataType);
			}

		} catch (RuntimeException e) {
			throw e;
		}
	}

	@Override
	public int getTypeId() {
        return 1061502534;
    }

	private final static String[] strings;

    static {
        //XOR-decodes the message strings with a five-character key
        String[] encoded = {"", "", "", "", ""};
        // Each character is XORed with one of five values picked by its position modulo 5, and
        // each result is interned into strings, which parseNumber and getString read by index.
        String[] tmp = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 125;
                        break;
                    case 1:
                        key = 43;
                        break;
                    case 2:
                        key = 34;
                        break;
                    case 3:
                        key = 8;
                        break;
                    default:
                        key = 115;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            tmp[index] = new String(chars).intern();
        }
        strings = tmp;
    }
}
