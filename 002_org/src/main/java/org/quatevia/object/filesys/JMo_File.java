/*
 * Exposes one wrapped java.io.File, held by the JMo_Path base, to the script runtime as an object
 * whose named methods read, write, inspect, move and run that file. call2 first lets the base
 * class answer a method name and then maps the remaining names, some of them aliases, to private
 * m-methods. Each m-method checks its arguments through CallRuntime before it touches the file.
 * Text goes through Lib_TextFile, bytes go through Lib_RandomAccess or RandomAccessFile, and copy,
 * move and attribute reads go through java.nio Files. Most failures become an ExternalError with a
 * short title and, usually, the absolute path.
 */
package org.quatevia.object.filesys;

import de.mn77.base.data.convert.ConvertString;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.data.type.datetime.MDateTime;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.Sys;
import de.mn77.base.sys.cmd.SYSCMD_IO;
import de.mn77.base.sys.cmd.SysCmd;
import de.mn77.base.sys.cmd.SysCmdData;
import de.mn77.base.sys.cmd.SysCmdResult;
import de.mn77.base.sys.file.Lib_FileSys;
import de.mn77.base.sys.file.Lib_RandomAccess;
import de.mn77.base.sys.file.Lib_TextFile;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Collection;

import org.quatevia.error.ExternalError;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.JMo_Charset;
import org.quatevia.object.atom.A_Atomic;
import org.quatevia.object.atom.A_IntNumber;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.JMo_Long;
import org.quatevia.object.atom.Str;
import org.quatevia.object.immute.Nil;
import org.quatevia.object.immute.datetime.JMo_DateTime;
import org.quatevia.object.struct.JMo_ByteArray;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.object.sys.JMo_Cmd;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;

public class JMo_File extends JMo_Path implements I_Object {

	public JMo_File(final Call creator) {
		super(creator);
	}

	public JMo_File(final File file) {
		super(file);
	}

	@Override
	public String toString(final CallRuntime cr, final STYPE type) {
		final File f = this.getInternalFile();
		if(f == null) return "File";
		switch(type) {
			case REGULAR:
				return f.getAbsolutePath().toString();
			case NESTED:
			case IDENT:
				return "File";
			case DESCRIBE:
			default:
				return new StringBuilder("File(\"").append(f.getAbsolutePath().toString()).append('"').append(")").toString();
		}
	}

	@Override
	protected ObjectCallResult call2(final CallRuntime cr, final String method) {
		// The base class is asked first, so any name it handles returns here and the matching case
		// below is never reached.
		final ObjectCallResult result = super.call2(cr, method);
		if(result != null) return result;
		// "dir"/"directory" and "lines"/"readLines" are aliases. "directReadWrite" and
		// "directWrite" both open with mode "rw", because RandomAccessFile has no write-only mode.
		switch(method) {
			case "append":
				return A_Object.stdResult(this.mAppend(cr));
			case "appendBytes":
				return A_Object.stdResult(this.mAppendBytes(cr));
			case "clear":
				return A_Object.stdResult(this.mClear(cr));
			case "cmd":
				return A_Object.stdResult(this.mCmd(cr));
			case "copy":
				return A_Object.stdResult(this.mCopy(cr));
			case "create":
				return A_Object.stdResult(this.mCreate(cr));
			case "created":
				return A_Object.stdResult(this.mCreated(cr));
			case "delete":
				return A_Object.stdResult(this.mDelete(cr));
			case "dir":
			case "directory":
				return A_Object.stdResult(this.mDirectory(cr));
			case "direct":
				return A_Object.stdResult(this.mDirect(cr));
			case "directReadWrite":
				return A_Object.stdResult(this.mDirectRandomAccess(cr, "rw"));
			case "directRead":
				return A_Object.stdResult(this.mDirectRandomAccess(cr, "r"));
			case "directWrite":
				return A_Object.stdResult(this.mDirectRandomAccess(cr, "rw"));
			case "exec":
				return A_Object.stdResult(this.mExec(cr));
			case "lines":
				return A_Object.stdResult(this.mReadLines(cr));
			case "modified":
				return A_Object.stdResult(this.mModified(cr));
			case "move":
				return A_Object.stdResult(this.mMove(cr));
			case "open":
				return A_Object.stdResult(this.mOpen(cr));
			case "read":
				return A_Object.stdResult(this.mReadString(cr));
			case "readBytes":
				return A_Object.stdResult(this.mReadBytes(cr));
			case "readLines":
				return A_Object.stdResult(this.mReadLines(cr));
			case "rename":
				return A_Object.stdResult(this.mRename(cr));
			case "set":
				return A_Object.stdResult(this.mSet(cr));
			case "setBytes":
				return A_Object.stdResult(this.mSetBytes(cr));
			case "size":
				return A_Object.stdResult(this.mSize(cr));
			case "suffix":
				return A_Object.stdResult(this.mSuffix(cr));
			case "touch":
				return A_Object.stdResult(this.mTouch(cr));
			case "toRandomAccess":
				return A_Object.stdResult(this.mToRandomAccess(cr));
			case "write":
				return A_Object.stdResult(this.mWrite(cr));
			case "writeBytes":
				return A_Object.stdResult(this.mWriteBytes(cr));
		}
		// A null result tells the caller that neither this class nor its base knows the method
		// name.
		return null;
	}

	/**
	 * Reads the whole file as one string with Lib_TextFile's default charset, splits it with
	 * ConvertString.toLines and wraps each line in a Str. A read failure becomes an ExternalError
	 * carrying the library's message instead of the path.
	 */
	private SimpleList<I_Object> iReadLines(final CallRuntime cr) {
		final SimpleList<I_Object> list = new SimpleList<>();
		try {
			final String content = Lib_TextFile.read(this.getInternalFile());
			final Collection<String> lines = ConvertString.toLines(content);
			// Reserving capacity up front sizes the list for all lines at once, so adding them
			// does not regrow it.
			list.ensureCapacity(lines.size());
			for(final String line : lines)
				list.add(new Str(line));
			return list;
		}
		catch(final Err_FileSys e) {
			throw new ExternalError(cr, "File read error", e.getMessage());
		}
	}

	//arg=string
	private JMo_File mAppend(final CallRuntime cr) {
		// Takes one or two arguments: content of any atomic type, turned into its string form, and
		// an optional JMo_Charset.
		final I_Object[] args = cr.argsFlex(this, 1, 2);
		final I_Object o = cr.argType(args[0], A_Atomic.class);
		final String s = Lib_Convert.getStringValue(cr, o);
		try {
			// cs stays null when no charset is given, which leaves the encoding choice to
			// Lib_TextFile.append.
			Charset cs = null;
			if(args.length == 2) {
				final JMo_Charset jcs = (JMo_Charset)cr.argType(args[1], JMo_Charset.class);
				cs = jcs.getCharset();
			}
			Lib_TextFile.append(this.getInternalFile(), s, cs);
		}
		catch(final Err_FileSys e) {
			throw new ExternalError(cr, "File-Access-Error", new StringBuilder("File: \"").append(this.getInternalFile().getAbsolutePath()).append('"').toString());
		}
		return this;
	}

	//arg=ByteArray
	private JMo_File mAppendBytes(final CallRuntime cr) {
		// Exactly one ByteArray argument is required; its raw bytes are appended through
		// Lib_RandomAccess. Any exception is reported as an access error on this file.
		final JMo_ByteArray arg = (JMo_ByteArray)cr.args(this, JMo_ByteArray.class)[0];
		try {
			Lib_RandomAccess.append(this.getInternalFile(), arg.getValue());
		}
		catch(final Exception err) {
			throw new ExternalError(cr, "File-Access-Error", new StringBuilder("File: \"").append(this.getInternalFile().getAbsolutePath()).append('"').toString());
		}
		return this;
	}

	private JMo_File mClear(final CallRuntime cr) {
		// Takes no arguments. Lib_RandomAccess.clear empties the file, and any exception it throws
		// is reported with the absolute path.
		cr.argsNone();
		try {
			Lib_RandomAccess.clear(this.getInternalFile());
		}
		catch(final Exception err) {
			throw new ExternalError(cr, "File access error", this.getInternalFile().getAbsolutePath());
		}
		return this;
	}

	//arg=optional
	private I_Object mCmd(final CallRuntime cr) {
		// Builds a command line without running it: the absolute path plus the string form of each
		// argument, separated by single spaces. For example, /tmp/run.sh with arguments "x" and 5
		// gives "/tmp/run.sh x 5", which becomes a new JMo_Cmd.
		final I_Object[] args = cr.argsVar(this, 0, 0);
		final StringBuilder sb = new StringBuilder();
		sb.append(this.getInternalFile().getAbsolutePath());
		for(final I_Object arg : args) {
			sb.append(' ');
			sb.append(Lib_Convert.getStringValue(cr, arg));
		}
		final Str s = new Str(sb.toString());
		final Call c = new Call(cr, s);
		return new JMo_Cmd(c);
	}

	//arg=File|Str
	private JMo_File mCopy(final CallRuntime cr) {
		// The target may be a Str path or any JMo_Path. When the target is an existing directory,
		// the source's file name is appended to it, so copying /a/b.txt to /tmp gives /tmp/b.txt.
		// The copy is returned as a new JMo_File, and this object keeps pointing at the source.
		final I_Object arg = cr.argsExt(this, new Class[][]{{Str.class, JMo_Path.class}})[0];
		final Path source = this.getInternalFile().toPath();
		File target = null;
		if(arg instanceof Str) {
			final Str str = (Str)arg;
			final String newNamePath = Lib_Convert.getStringValue(cr, str);
			target = new File(newNamePath);
		}
		else {
			target = ((JMo_Path)arg).getInternalFile();
		}
		try {
			final boolean isDir = target.isDirectory();
			if(isDir) target = target.toPath().resolve(source.getFileName()).toFile();
			// Files.copy is called without options, so an existing target raises
			// FileAlreadyExistsException rather than being overwritten.
			Files.copy(source, target.toPath());
			return new JMo_File(target);
		}
		catch(final NoSuchFileException e) {
			throw new ExternalError(cr, "File-Move-Error", new StringBuilder("Source file doesn't exist: \"").append(source.toFile().getAbsolutePath()).append("\"").toString());
		}
		catch(final FileAlreadyExistsException e) {
			throw new ExternalError(cr, "File-Move-Error", new StringBuilder("Target already exist: \"").append(target.getAbsolutePath()).append("\"").toString());
		}
		catch(final IOException e) {
			Err.show(e);
			throw new ExternalError(cr, "File-Move-Error", new StringBuilder("Can't move \"").append(source.toFile().getAbsolutePath()).append("\" --> \"").append(target.getAbsolutePath()).append('"').toString());
		}
	}

	private JMo_File mCreate(final CallRuntime cr) {
		cr.argsNone();
		boolean ok = false;
		try {
			final File f = this.getInternalFile();
			// An existing file is rejected early with its own message. createNewFile can still
			// return false if the file appears in between, and that case, like an IOException,
			// falls through to the generic error below.
			if(f.exists()) throw new ExternalError(cr, "Can't create File", new StringBuilder("File already exists: ").append(this.getInternalFile().getAbsolutePath()).toString());
			ok = f.createNewFile();
		}
		catch(final IOException e) {
			ok = false;
		}
		if(!ok) throw new ExternalError(cr, "Can't create File", this.getInternalFile().getAbsolutePath());
		return this;
	}

	private JMo_DateTime mCreated(final CallRuntime cr) {
		cr.argsNone();
		BasicFileAttributes attr;
		try {
			// The creation time comes from the file system's basic attributes and is converted to
			// milliseconds for MDateTime. A failed attribute read reports the exception's own
			// message.
			attr = Files.readAttributes(this.getInternalFile().toPath(), BasicFileAttributes.class);
		}
		catch(final IOException e) {
			throw new ExternalError(cr, "File-Read-Error", e.getMessage());
		}
		final long l = attr.creationTime().toMillis();
		return new JMo_DateTime(new MDateTime(l));
	}

	private Nil mDelete(final CallRuntime cr) {
		cr.argsNone();
		final File f = this.getInternalFile();
		// A file that does not exist counts as already deleted and gives Nil without error; only a
		// failed delete of an existing file is reported.
		if(f.exists()) {
			final boolean deleted = f.delete();
			if(!deleted) throw new ExternalError(cr, "File-Delete-Error", this.getInternalFile().getAbsolutePath());
		}
		return Nil.NIL;
	}

	//arg=optional mode
	private I_Object mDirect(final CallRuntime cr) {
		final I_Object[] directArg = cr.argsFlex(null, 0, 1);
		// The optional mode string defaults to "rw". It is passed to JMo_RandomAccessFile as
		// given.
		final String directArgS = directArg.length == 0 ? "rw" : Lib_Convert.getStringValue(cr, cr.argType(directArg[0], Str.class));
		return new JMo_RandomAccessFile(cr, this.getInternalFile(), directArgS);
	}

	private JMo_Dir mDirectory(final CallRuntime cr) {
		cr.argsNone();
		// getAbsoluteFile is resolved first so that a relative name such as "a.txt" still has a
		// parent, namely the working directory; on the relative File, getParent would give null.
		final String path = this.getInternalFile().getAbsoluteFile().getParent();
		return new JMo_Dir(new File(path));
	}

	private I_Object mDirectRandomAccess(final CallRuntime cr, final String mode) {
		cr.argsNone();
		return new JMo_RandomAccessFile(cr, this.getInternalFile(), mode);
	}

	//arg=optional
	private Int mExec(final CallRuntime cr) {
		// Unlike mCmd, each argument becomes its own argv entry, so an argument containing spaces
		// is not split. The file's absolute path is the program to run.
		final I_Object[] args = cr.argsVar(this, 0, 0);
		try {
			final String[] execArgs = new String[args.length];
			for(int i = 0; i < args.length; i++)
				execArgs[i] = Lib_Convert.getStringValue(cr, args[i]);
			final SysCmdData data = new SysCmdData(false, true, SYSCMD_IO.LIVE, this.getInternalFile().getAbsolutePath(), execArgs);
			final SysCmdResult result = new SysCmd().exec(data);
			// The result field of the SysCmdResult is returned as an Int. Any exception while
			// building or running the command becomes "Can't execute File".
			return new Int(result.result);
		}
		catch(final Exception e) {
			throw new ExternalError(cr, "Can't execute File", this.getInternalFile().getAbsolutePath());
		}
	}

	private JMo_DateTime mModified(final CallRuntime cr) {
		cr.argsNone();
		// java.io.File.lastModified returns 0 for a missing file, so a missing file yields the
		// epoch instant instead of an error.
		final long l = this.getInternalFile().lastModified();
		return new JMo_DateTime(new MDateTime(l));
	}

	//arg=Dir|String
	private JMo_File mMove(final CallRuntime cr) {
		// Only a Str path or a JMo_Dir is accepted as the target. An existing directory target
		// gets the source file name appended, the same as in mCopy.
		final I_Object arg = cr.argsExt(this, new Class[][]{{Str.class, JMo_Dir.class}})[0];
		final Path source = this.getInternalFile().toPath();
		File target = null;
		if(arg instanceof Str) {
			final Str str = (Str)arg;
			final String newNamePath = Lib_Convert.getStringValue(cr, str);
			target = new File(newNamePath);
		}
		else {
			target = ((JMo_Dir)arg).getInternalFile();
		}
		try {
			final boolean isDir = target.isDirectory();
			if(isDir) target = target.toPath().resolve(source.getFileName()).toFile();
			// Without options, Files.move refuses an existing target. Only after a successful move
			// is the wrapped file repointed with changeFile, so later calls on this object act on
			// the new location.
			Files.move(source, target.toPath());
			this.changeFile(target);
			return this;
		}
		catch(final NoSuchFileException e) {
			throw new ExternalError(cr, "File-Move-Error", new StringBuilder("Source file doesn't exist: \"").append(source.toFile().getAbsolutePath()).append("\"").toString());
		}
		catch(final FileAlreadyExistsException e) {
			throw new ExternalError(cr, "File-Move-Error", new StringBuilder("Target already exist: \"").append(target.getAbsolutePath()).append("\"").toString());
		}
		catch(final IOException e) {
			Err.show(e);
			throw new ExternalError(cr, "File-Move-Error", new StringBuilder("Can't move \"").append(source.toFile().getAbsolutePath()).append("\" --> \"").append(target.getAbsolutePath()).append('"').toString());
		}
	}

	private JMo_File mOpen(final CallRuntime cr) {
		cr.argsNone();
		try {
			// The file is handed to Lib_FileSys.defaultOpen, and an Err_FileSys it throws is
			// reported with the path. The object itself is returned for chaining.
			Lib_FileSys.defaultOpen(this.getInternalFile());
		}
		catch(final Err_FileSys e) {
			throw new ExternalError(cr, "Can't open file", this.getInternalFile().getAbsolutePath());
		}
		return this;
	}

	private JMo_ByteArray mReadBytes(final CallRuntime cr) {
		cr.argsNone();
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(this.getInternalFile(), "r");
			final long len = raf.length();
			// Java arrays are indexed by int, so a file longer than Integer.MAX_VALUE bytes cannot
			// be read into one array and is rejected here.
			if(len > Integer.MAX_VALUE) throw new ExternalError(cr, "File-Access-Error", new StringBuilder("File is too big: \"").append(this.getInternalFile().getAbsolutePath()).append('"').toString());
			final byte[] ba = new byte[(int)len];
			// A single read may return fewer bytes than asked, and that is treated as an error. An
			// empty file gives len 0 and got 0, which results in an empty ByteArray.
			final int got = raf.read(ba);
			if(got != len) throw new ExternalError(cr, "File-Access-Error", new StringBuilder("Can't read full file: \"").append(this.getInternalFile().getAbsolutePath()).append('"').toString());
			return new JMo_ByteArray(ba);
		}
		catch(final IOException e) {
			throw new ExternalError(cr, "File-Access-Error", new StringBuilder("File: \"").append(this.getInternalFile().getAbsolutePath()).append('"').toString());
		}
		finally {
			// The finally block closes the file on every path, including when an ExternalError is
			// thrown above. A failure to close is only shown and does not replace the result.
			try {
				if(raf != null) raf.close();
			}
			catch(final Exception e) {
				Err.show(e);
			}
		}
	}

	private JMo_List mReadLines(final CallRuntime cr) {
		cr.argsNone();
		final SimpleList<I_Object> list = this.iReadLines(cr);
		return new JMo_List(list);
	}

	//arg=none|charset
	private Str mReadString(final CallRuntime cr) {
		// With no argument the text is read with Lib_TextFile's default charset; with one argument
		// it must be a JMo_Charset, which is used for decoding.
		final I_Object[] args = cr.argsFlex(this, 0, 1);

		String content = null;
		try {
			if(args.length == 0)
				content = Lib_TextFile.read(this.getInternalFile());
			else {
				final JMo_Charset jcs = (JMo_Charset)cr.argType(args[0], JMo_Charset.class);
				content = Lib_TextFile.read(this.getInternalFile(), jcs.getCharset());
			}
			return new Str(content);
		}
		catch(final Err_FileSys e) {
			throw new ExternalError(cr, "File-Access-Error", new StringBuilder("File: \"").append(this.getInternalFile().getAbsolutePath()).append('"').toString());
		}
	}

	//(String newName) arg @String
	private JMo_File mRename(final CallRuntime cr) {
		final Str arg = (Str)cr.args(this, Str.class)[0];
		String newName = Lib_Convert.getStringValue(cr, arg);
		// A name containing the directory separator is refused, so a rename can never move the
		// file out of its directory.
		if(newName.contains(Sys.getSeperatorDir())) throw new ExternalError(cr, "File-Rename failed", "No target-path allowed");
		final File oldFile = this.getInternalFile().getAbsoluteFile();
		newName = new StringBuilder().append(oldFile.getParent()).append(Sys.getSeperatorDir()).append(newName).toString();
		final File newFile = new File(newName);
		// renameTo reports failure by returning false rather than throwing, so the flag is
		// checked. This object is repointed only when the rename succeeds.
		final boolean done = oldFile.renameTo(newFile);
		if(!done) throw new ExternalError(cr, "File-Rename failed", new StringBuilder().append(oldFile.getAbsolutePath()).append(" --> ").append(newFile.getAbsolutePath()).toString());
		this.changeFile(newFile);
		return this;
	}

	//(String content, [Charset] cs) arg @Atomic @Charset
	private JMo_File mSet(final CallRuntime cr) {
		// Takes the content as any atomic value plus an optional JMo_Charset. The string form is
		// handed to Lib_TextFile.set, and cs is null when no charset is given.
		final I_Object[] oa = cr.argsFlex(this, 1, 2);
		final I_Object so = cr.argType(oa[0], A_Atomic.class);
		Charset cs = null;
		if(oa.length == 2) {
			final JMo_Charset jcs = (JMo_Charset)cr.argType(oa[1], JMo_Charset.class);
			cs = jcs.getCharset();
		}

		try {
			final String s = Lib_Convert.getStringValue(cr, so);
			Lib_TextFile.set(this.getInternalFile(), s, cs);
		}
		catch(final Exception err) {
			throw new ExternalError(cr, "File-Access-Error", new StringBuilder("File: \"").append(this.getInternalFile().getAbsolutePath()).append('"').toString());
		}
		return this;
	}

	//(ByteArray ba) arg @ByteArray
	private JMo_File mSetBytes(final CallRuntime cr) {
		// Exactly one ByteArray is required, and its bytes are handed to Lib_RandomAccess.set. Any
		// exception is reported as an access error with the path.
		final JMo_ByteArray ba = (JMo_ByteArray)cr.args(this, JMo_ByteArray.class)[0];
		try {
			Lib_RandomAccess.set(this.getInternalFile(), ba.getValue());
		}
		catch(final Exception err) {
			throw new ExternalError(cr, "File-Access-Error", new StringBuilder("File: \"").append(this.getInternalFile().getAbsolutePath()).append('"').toString());
		}
		return this;
	}

	//(->Long) arg none
	private JMo_Long mSize(final CallRuntime cr) {
		cr.argsNone();
		// java.io.File.length returns 0 for a missing file, and the value is a long because file
		// sizes can exceed the int range.
		return new JMo_Long(this.getInternalFile().length());
	}

	//(->Str) arg none
	private Str mSuffix(final CallRuntime cr) {
		cr.argsNone();
		// The suffix is whatever Lib_FileSys.getSuffix derives from the wrapped file, returned as
		// a Str.
		final String suffix = Lib_FileSys.getSuffix(this.getInternalFile());
		return new Str(suffix);
	}

	//(String mode) arg @String
	private I_Object mToRandomAccess(final CallRuntime cr) {
		// Unlike "direct", the mode string here is required. It is passed to JMo_RandomAccessFile
		// as given.
		final I_Object arg = cr.args(this, Str.class)[0];
		final String mode = Lib_Convert.getStringValue(cr, arg);
		return new JMo_RandomAccessFile(cr, this.getInternalFile(), mode);
	}

	//(->File) arg=none
	private JMo_File mTouch(final CallRuntime cr) {
		cr.argsNone();
		try {
			final File f = this.getInternalFile();
			// An existing file only gets its modified time set to now. A missing file is created
			// empty, and createNewFile returns false if the file appears meanwhile, which is
			// reported as a failure.
			if(f.exists()) {
				final boolean done = f.setLastModified(System.currentTimeMillis());
				if(!done) throw new ExternalError(cr, "Can't update modified timestamp", this.getInternalFile().getAbsolutePath());
			}
			else {
				final boolean ok = f.createNewFile();
				if(!ok) throw new ExternalError(cr, "Can't create File", this.getInternalFile().getAbsolutePath());
			}
			return this;
		}
		catch(final IOException e) {
			throw new ExternalError(cr, "Can't touch File", this.getInternalFile().getAbsolutePath());
		}
	}

	//(String content, IntNumber pos, [Charset] cs) arg @Atomic @IntNumber @Charset
	private JMo_File mWrite(final CallRuntime cr) {
		final I_Object[] oa = cr.argsFlex(this, 2, 3);
		final I_Object so = cr.argType(oa[0], A_Atomic.class);
		final I_Object po = cr.argType(oa[1], A_IntNumber.class);
		// Positions are 1-based in scripts, and ifTooSmall rejects anything below 1. The value is
		// turned into a 0-based offset before writing, so position 1 writes at offset 0 and
		// position 5 at offset 4.
		final long pos = Lib_Convert.getLongValue(cr, po);
		Lib_Error.ifTooSmall(cr, 1L, pos);
		Charset cs = null;
		if(oa.length == 3) {
			final JMo_Charset jcs = (JMo_Charset)cr.argType(oa[2], JMo_Charset.class);
			cs = jcs.getCharset();
		}

		try {
			final String s = Lib_Convert.getStringValue(cr, so);
			Lib_TextFile.write(this.getInternalFile(), Long.valueOf(pos - 1L), s, cs);
		}
		catch(final Exception err) {
			throw new ExternalError(cr, "File-Access-Error", new StringBuilder("File: \"").append(this.getInternalFile().getAbsolutePath()).append('"').toString());
		}
		return this;
	}

	//(ByteArray data, [IntNumber pos]) arg @ByteArray @IntNumber
	private JMo_File mWriteBytes(final CallRuntime cr) {
		// The data must be a ByteArray, with an optional 1-based position checked to be at least
		// 1.
		final I_Object[] oa = cr.argsFlex(this, 1, 2);
		final I_Object so = cr.argType(oa[0], JMo_ByteArray.class);
		Long pos = null;
		if(oa.length == 2) {
			final I_Object po = cr.argType(oa[1], A_IntNumber.class);
			pos = Lib_Convert.getLongValue(cr, po);
			Lib_Error.ifTooSmall(cr, 1L, pos);
		}

		try {
			final byte[] ba = ((JMo_ByteArray)so).getValue();
			// Without a position, a null index is passed and the placement is left to
			// Lib_RandomAccess.write. With one, it is shifted to 0-based, so position 3 becomes
			// index 2.
			final Long index = pos == null ? null : Long.valueOf(pos.longValue() - 1L);
			Lib_RandomAccess.write(this.getInternalFile(), index, ba);
		}
		catch(final Exception err) {
			throw new ExternalError(cr, "File-Access-Error", new StringBuilder("File: \"").append(this.getInternalFile().getAbsolutePath()).append('"').toString());
		}
		return this;
	}

}
