/*
 * Top-level home payload on BaseModule: banners, entrances, three goods groups (goods1 as
 * HomeGoods_01) and other sections.
 */
package com.galvebex.module.home;

import com.galvebex.module.BaseModule;
import com.galvebex.module.Entrance;

import java.util.List;

public class HomeEntity extends BaseModule {
  public List<Banner> adv_list;
  public List<Entrance> entrance;
  public HomeGoods_01 goods1; //限时购药
  public HomeGoods goods2; //限时领药
  public HomeGoods goods;

  public List<HomeOther> other;

}
