/*
 * Abstract base for database tasks. a_ gets a writable SQLiteDatabase from f.a().j(), runs the
 * subclass step a(), and, if the subclass set f_2, passes it to com.igexin.a.a.b.d.c().a and then
 * calls d() there. c closes the cursor d_3 that a subclass may leave open.
 */
package com.igexin.push.c;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.push.a.j;
import com.igexin.push.core.f;

import java.io.IOException;

import org.json.JSONException;

public abstract class d
  extends com.igexin.a.a.d.d
{
  private static final String a_6 = j.a;
  protected SQLiteDatabase c;
  protected Cursor d_3;
  public c f_2;
  protected ContentValues e;
  
  public d()
  {
    super(1);
  }
  
  public d(ContentValues values)
  {
    super(1);
    this.e = values;
  }
  
  @Override
  protected void e() {}
  
  @Override
  public final int b()
  {
    // A fixed constant equal to Integer.MIN_VALUE + 8.
    return -2147483640;
  }
  
  @Override
  public void c()
  {
    super.c();
    // Only an open cursor is closed, and a failure on close is printed rather than thrown.
    if ((this.d_3 != null) && (!this.d_3.isClosed())) {
      try
      {
        this.d_3.close();
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
      }
    }
  }
  
  @Override
  public void a_()
    throws IOException, InterruptedException, JSONException
  {
    super.a_();
    this.c = f.a().j().getWritableDatabase();
    a();
    if (this.f_2 != null)
    {
      com.igexin.a.a.b.d.c().a(this.f_2);
      com.igexin.a.a.b.d.c().d();
    }
  }
  
  public abstract void a();
  
  @Override
  public void d()
  {
    this.z = true;
    this.U = true;
  }
}
