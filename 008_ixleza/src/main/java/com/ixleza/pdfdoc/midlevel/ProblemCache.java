package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.BaseProblem;
import com.ixleza.validation.ProblemList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Provides a cache mechanism that stores problems by target object.
 */
@AtalaInternal
public class ProblemCache
{
   private HashMap<Object, ProblemList> problemsByTarget = new HashMap();

   
   /**
    * Adds the specified problem to the specified target object's problem list.
    * @param target The target object of the problem to add.
    * @param p The problem to add.
    */
   public final void add(Object target, BaseProblem p)
   {
      if (target == null)
         throw new IllegalArgumentException(strings[1]);
      if (p == null)
         throw new IllegalArgumentException(strings[0]);
      ProblemList pl = (ProblemList) problemsByTarget.get(target);
      if (pl == null)
      {
         pl = new ProblemList();
         problemsByTarget.put(target, pl);
      }
      pl.add(p);
   }
   
   /**
    * Removes the specified target object's problem list from the cache.
    * @param target The target object whose problems are to be removed from the cache.
    * @return The target object's ProblemList or null if the target object has no
    *    associated problems.
    */
   public final ProblemList remove(Object target)
   {
      if (target == null)
         throw new IllegalArgumentException(strings[2]);
      ProblemList pl = (ProblemList) problemsByTarget.get(target);
      if (pl != null)
      {
         problemsByTarget.remove(target);
         return pl;
      }
      else
         return null;
   }
   
   /**
    * Repairs the problems associated w/ the specified target object.
    * @param target The target object for which to repair problems.
    * @param reporter The repair reporter to which to report problem repairs.
    * @param chooser The chooser to use when repairing problems.
    */
   public final void repair(
         Object target,
         MLPdfProblemCache.RepairReporter reporter,
         MLPdfProblemCache.ExtendedRepairChooser chooser)
   {
      if (target == null)
         throw new IllegalArgumentException(strings[4]);
      ProblemList pl = (ProblemList) problemsByTarget.get(target);
      if (pl == null)
         return;
      if (reporter != null)
         pl.addProblemRepairedListener(new RepairReporterListener(this, reporter, target));
      RepairChooserAdapter chooser2 = new RepairChooserAdapter(this, chooser, target);
      pl.repair(chooser2);
      if (pl.size() == 0)
         problemsByTarget.remove(target);
   }
   
   /**
    * Attempts to repair all problems associated with all targets.
    * @param reporter Repair reporter to whom to report problem repairs.
    * @param chooser The chooser to use when repairing problems.
    */
   public final void repairAll(MLPdfProblemCache.RepairReporter reporter, MLPdfProblemCache.ExtendedRepairChooser chooser)
   {
      // iterate over a copy, since repair may remove targets from the cache
      Iterator /* <Object> */ e = new ArrayList<Object>(problemsByTarget.keySet()).iterator();
      while (e.hasNext())
         repair(e.next(), reporter, chooser);
   }
   
   /**
    * Retrieves the remaining problems in the cache, if any.
    * @return The remaining problems as a collection.
    */
   public final Collection<BaseProblem> remainingProblems()
   {
      ArrayList<BaseProblem> problems = new ArrayList();
      Iterator /* <Object> */ e = problemsByTarget.keySet().iterator();
      while (e.hasNext())
      {
         Object target = e.next();
         ProblemList problemsForTarget = (ProblemList) problemsByTarget.get(target);
         Iterator /* <BaseProblem> */ iBase = problemsForTarget.iterator();
         while (iBase.hasNext())
         {
            BaseProblem p = (BaseProblem) iBase.next();
            problems.add(p);
         }
      }
      return problems;
   }
   
   /**
    * Indicates whether the specified target has problems associated w/ it.
    * @param target The problem target.
    * @return True if the target has problems associated w/ it; false o/w.
    */
   public final boolean hasProblems(Object target)
   {
      if (target == null)
         throw new IllegalArgumentException(strings[3]);
      ProblemList pl = (ProblemList) problemsByTarget.get(target);
      if (pl == null)
         return false;
      return pl.size() > 0;
   }
   
   /**
    * Tries to retrieve the problems associated w/ the specified target object.
    * @param target The problems target.
    * @param problemList Set to the ProblemList instance associated w/ the
    *    target or null if no problems.
    * @return True if the target has problems; false o/w.
    */
   public final boolean tryGetProblems(Object target, AtomicReference<ProblemList> problemList)
   {
      ProblemList pl = (ProblemList) problemsByTarget.get(target);
      problemList.set(pl);
      return pl != null;
   }
   
   /**
    * Indicates whether the cache is empty.
    * @return True if the cache is empty; false o/w.
    */
   public final boolean isEmpty()
   {
      if (problemsByTarget.size() == 0)
         return true;
      Iterator /* <ProblemList> */ e = problemsByTarget.values().iterator();
      while (e.hasNext())
      {
         ProblemList pl = (ProblemList) e.next();
         if (pl.size() > 0)
            return false;
      }
      return true;
   }

   
   private static final String[] strings;
   static
   {
      String[] encoded = { "", "", "", "", "" };
      String[] s = new String[encoded.length];
      for (int j = 0; j < encoded.length; j++)
      {
         // XOR with a five-character key; the first character is always processed
         char[] charArray = encoded[j].toCharArray();
         int i = 0;
         while (i < charArray.length)
         {
            char c;
            switch (i % 5)
            {
            case 0:
               c = 0x40;
               break;
            case 1:
               c = 0x76;
               break;
            case 2:
               c = 3;
               break;
            case 3:
               c = 0x34;
               break;
            default:
               c = 0x2D;
            }
            charArray[i] ^= c;
            i++;
         }
         s[j] = new String(charArray).intern();
      }
      strings = s;
   }
   
}
