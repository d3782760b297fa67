// Stand-in for com.scwang.smartrefresh.layout.api.RefreshFooter (not served by any registry here): marks a view as load-more footer.
package com.scwang.smartrefresh.layout.api

interface RefreshFooter
