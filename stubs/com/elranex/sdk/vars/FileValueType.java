// Stand-in for the SDK's File parameter value (com.elranex.sdk.vars); the SDK is not to be had.
// The value of a File parameter: its data handler (where the contents live) and handler type, the MIME
// type, the encodings and line ending used when the contents are read or written, the file name in the
// run directory (raw: with symbolic directories) and what is done with it (the "to" option: 5 and 6 for
// inputs - automatic or fixed name in the run directory; 10, 11, 12 for outputs - none, the run
// directory, a specific location). The value's text is the raw file name.
package com.elranex.sdk.vars;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.MetaModelManager;
import com.elranex.sdk.metamodel.exceptions.MetaModelException;
import java.nio.charset.Charset;

public class FileValueType extends Value {
    public static final int LINE_ENDING_PLATFORM = 0;

    private DataHandler handler;
    private MetaModel handlerType;
    private String dataType = "text/plain";
    private int toOption = 5;
    private String localFileName;
    private String dataEncoding;
    private String readWriteEncoding;
    private int readWriteLineEnding = LINE_ENDING_PLATFORM;
    private boolean skipZeroLenMapping;

    public FileValueType() {
        super(FILE);
    }

    private void changed(FileValueType old) {
        fireValueChanged(old);
    }

    private FileValueType before() {
        return (FileValueType) copy();
    }

    public DataHandler getHandler() {
        return handler;
    }

    public void setHandler(DataHandler handler) throws VariableException {
        FileValueType old = before();
        this.handler = handler;
        if (handler != null) {
            handlerType = handler.getMetaModel();
        }
        changed(old);
    }

    public MetaModel getHandlerType() {
        return handlerType;
    }

    /** Sets the handler type; a handler of another type is replaced by a new one of this type. */
    public void setHandlerType(MetaModel type) throws VariableException {
        FileValueType old = before();
        handlerType = type;
        if (type == null) {
            handler = null;
        } else if (handler == null || !type.getName().equals(handler.getMetaModel().getName())) {
            try {
                handler = (DataHandler) type.getRuntimeClassInstance(DataHandler.class);
            } catch (MetaModelException e) {
                throw new VariableException(e, new IString(FileValueType.class, 1, "No data handler of type {0}.", type.getName()));
            }
        }
        changed(old);
    }

    public void setHandlerType(String typeName) throws VariableException {
        MetaModel mm;
        try {
            mm = MetaModelManager.instance().lookupMetaModel(typeName);
        } catch (MetaModelException e) {
            mm = null;
        }
        if (mm == null) {
            throw new VariableException(new IString(FileValueType.class, 2, "Unknown data handler type {0}.", typeName));
        }
        setHandlerType(mm);
    }

    /** The MIME type: "text/plain" or "application/octet-stream". */
    public String getDataType() throws VariableException {
        return dataType;
    }

    public void setDataType(String dataType) throws VariableException {
        FileValueType old = before();
        this.dataType = dataType;
        changed(old);
    }

    public int getToOption() throws VariableException {
        return toOption;
    }

    public void setToOption(int toOption) throws VariableException {
        FileValueType old = before();
        this.toOption = toOption;
        changed(old);
    }

    public String getRawFileName() {
        String s = toString();
        return s.isEmpty() ? null : s;
    }

    public void setRawFileName(String name) throws VariableException {
        setValue(name == null ? "" : name);
    }

    /** The file name with symbolic and root directories substituted. */
    public String getResolvedFileName() throws VariableException {
        String raw = getRawFileName();
        if (raw == null) {
            return null;
        }
        try {
            return FileUtil.substituteRootDirectory(FileUtil.substituteSymbolics(raw, true));
        } catch (SubstitutionException e) {
            throw new VariableException(e, new IString(FileValueType.class, 3, "Cannot resolve {0}.", raw));
        }
    }

    public String getLocalFileName() {
        return localFileName;
    }

    public void setLocalFileName(String localFileName) throws VariableException {
        FileValueType old = before();
        this.localFileName = localFileName;
        changed(old);
    }

    /** The encoding of the contents as set (null: the platform's). */
    public String getRawDataEncoding() {
        return dataEncoding;
    }

    public String getDataEncoding() {
        return dataEncoding != null ? dataEncoding : Charset.defaultCharset().name();
    }

    public void setDataEncoding(String encoding) throws VariableException {
        FileValueType old = before();
        this.dataEncoding = encoding;
        changed(old);
    }

    public String getRawReadWriteEncoding() {
        return readWriteEncoding;
    }

    public String getReadWriteEncoding() {
        return readWriteEncoding != null ? readWriteEncoding : getDataEncoding();
    }

    public void setReadWriteEncoding(String encoding) throws VariableException {
        FileValueType old = before();
        this.readWriteEncoding = encoding;
        changed(old);
    }

    public int getReadWriteLineEnding() {
        return readWriteLineEnding;
    }

    public void setReadWriteLineEnding(int lineEnding) throws VariableException {
        FileValueType old = before();
        this.readWriteLineEnding = lineEnding;
        changed(old);
    }

    public boolean getSkipZeroLenMapping() {
        return skipZeroLenMapping;
    }

    public void setSkipZeroLenMapping(boolean skip) throws VariableException {
        FileValueType old = before();
        this.skipZeroLenMapping = skip;
        changed(old);
    }

    @Override
    public void assignFrom(Value other) throws VariableException {
        if (other instanceof FileValueType) {
            FileValueType o = (FileValueType) other;
            handler = o.handler == null ? null : copy(o.handler);
            handlerType = o.handlerType;
            dataType = o.dataType;
            toOption = o.toOption;
            localFileName = o.localFileName;
            dataEncoding = o.dataEncoding;
            readWriteEncoding = o.readWriteEncoding;
            readWriteLineEnding = o.readWriteLineEnding;
            skipZeroLenMapping = o.skipZeroLenMapping;
        }
        super.assignFrom(other);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        FileValueType v = (FileValueType) super.clone();
        if (handler != null) {
            v.handler = copy(handler);
        }
        return v;
    }

    private static DataHandler copy(DataHandler h) {
        try {
            return (DataHandler) h.clone();
        } catch (CloneNotSupportedException e) {
            return h;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FileValueType) || !super.equals(o)) {
            return false;
        }
        FileValueType f = (FileValueType) o;
        return toOption == f.toOption && readWriteLineEnding == f.readWriteLineEnding
                && skipZeroLenMapping == f.skipZeroLenMapping && java.util.Objects.equals(dataType, f.dataType)
                && java.util.Objects.equals(dataEncoding, f.dataEncoding)
                && java.util.Objects.equals(readWriteEncoding, f.readWriteEncoding)
                && java.util.Objects.equals(localFileName, f.localFileName) && handlerType == f.handlerType
                && (handler == null ? f.handler == null : f.handler != null
                        && java.util.Objects.equals(handler.getResourceName(), f.handler.getResourceName()));
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
